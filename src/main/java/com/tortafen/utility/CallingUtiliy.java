package com.tortafen.utility;

/**
 * Tells a screen which screen started it.
 */
public class CallingUtiliy {

	/**
	 * False when either class is null.
	 */
	public static boolean checkCallingClassNameEqule(Class<?> callingClass, Class<?> targetClass) {
		return callingClass != null && targetClass != null && callingClass.getName().equals(targetClass.getName());
	}
}
