package com.tortafen.api.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tortafen.samsung.R;

/**
 * Plain dialogs built from text: a title, a message and, if given, a confirm button.
 */
public class DialogAgent {

	public static AlertDialog.Builder getBaseDialog(Context ctx, String title, String message) {
		return com.tortafen.utility.DialogAgent._getBaseDialog(ctx, title, message);
	}

	public static AlertDialog.Builder getBaseDialog(Context ctx, String title, String message,
			DialogInterface.OnClickListener onConfirmClick) {
		return getBaseDialog(ctx, title, message).setPositiveButton(R.string.confirm, onConfirmClick);
	}
}
