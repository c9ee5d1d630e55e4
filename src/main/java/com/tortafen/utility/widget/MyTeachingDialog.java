/*
 * A full-screen dialog without a title bar that shows the teaching layout and closes when its
 * button is clicked.
 */
package com.tortafen.utility.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tortafen.samsung.R;

public class MyTeachingDialog extends Dialog {

	public MyTeachingDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar);

		init();
	}

	FrameLayout mFrameLayout;
	Button mButton;

	public void init() {
		setContentView(R.layout.dialog_teaching);

		// findViews must run first, since setListeners uses the mButton it assigns.
		findViews();

		setListeners();
	}

	public void findViews() {
		mFrameLayout = (FrameLayout) findViewById(R.id.FrameLayout);
		mButton = (Button) findViewById(com.facebook.android.R.id.button);
	}

	public void setListeners() {
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
