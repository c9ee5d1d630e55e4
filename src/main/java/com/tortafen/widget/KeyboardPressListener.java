/*
 * Abstract callbacks for finished input, space, deleting the last character, resetting the title
 * and switching the input method.
 */
package com.tortafen.widget;

public abstract class KeyboardPressListener
{
	public abstract void OnInputDone(CharSequence cs);
	public abstract void OnPressSpace();
	public abstract void OnSetDefaultActivityTitle();
	public abstract void OnDeleteLastChar();
	public abstract void OnPressInputSwitchMethod();
}
