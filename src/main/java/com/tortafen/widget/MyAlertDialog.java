/*
 * Builds an AlertDialog.Builder that is fully set up by its constructor: a title, a message, a
 * confirm button and, in one form, a cancel button. Constructors that take no title use the remind
 * title resource. Constructors that take listeners attach them to the confirm and cancel buttons.
 * Callers only need to create the builder and show it.
 */
package com.tortafen.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tortafen.samsung.R;

public class MyAlertDialog extends AlertDialog.Builder {

	// 用來呼叫的dialog，一個內容加confirm button。
	public MyAlertDialog(Context ctx, String msg){
		super(ctx);
		ShowMsgDialog(ctx, msg);		
	}
	
	public MyAlertDialog(Context ctx, String title, String msg) {
		super(ctx);
		setPositiveButton(ctx.getString(R.string.confirm), null);
		setTitle(title);
		setMessage(msg);
	}
	
	/**
	 * Both title and msg are string resource ids, resolved through ctx.
	 */
	public MyAlertDialog(Context ctx, int title, int msg) {
		super(ctx);
		setPositiveButton(ctx.getString(R.string.confirm), null);
		setTitle(ctx.getString(title));
		setMessage(ctx.getString(msg));
	}
	
	// 可以管理cancel或confirm鍵的dialog。
	public MyAlertDialog(Context ctx, String msg, DialogInterface.OnClickListener listener){
		super(ctx);
		ShowMsgDialogWithListener(ctx, msg, listener);
	}
	public MyAlertDialog(Context ctx, String msg, 
								DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
		super(ctx);
		ShowMsgDialogWithListener(ctx, msg, confirmListener);
		
		// The cancel button is added after the confirm button is set up, and its listener may be
		// null.
		setNegativeButton(ctx.getString(R.string.cancel), cancelListener);
	}
	
	
	private void ShowMsgDialog(Context ctx, String msg) {
		setTitle(ctx.getString(R.string.dialog_title_remind));
		setMessage(msg);
		
		setPositiveButton(ctx.getString(R.string.confirm), null);	    		// setPositiveButton in the end.
	}
	
	private void ShowMsgDialogWithListener(Context ctx, String msg, DialogInterface.OnClickListener listener) {
		ShowMsgDialog(ctx, msg);
		
		// This replaces the null-listener confirm button that ShowMsgDialog just set, because the
		// builder keeps only the last positive button.
		setPositiveButton(ctx.getString(R.string.confirm), listener);
	}
	
	
}
