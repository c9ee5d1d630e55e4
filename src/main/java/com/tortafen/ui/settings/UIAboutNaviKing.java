/*
 * Shows the about page that BaseActivity builds from the layout id, and offers two ways into demo
 * screens. Tapping the logo opens the non-developer demo only on devices that DeviceHelper reports
 * as internal. The declaration button opens the developer demo when DebugHelper.checkOpen() is
 * true, and the declaration page otherwise.
 */
package com.tortafen.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.demo.UIDemoActivity;
import com.tortafen.ui.demo.UiNonDeveloperDemoActivity;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DeviceHelper;

public class UIAboutNaviKing extends BaseActivity {

	ImageView mLogoView;
	Button mUseDeclareView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setActionMenuMode(0);

	}

	@Override
	public int getLayoutId() {

		return R.layout.info_about_naviking_detail;

	}

	@Override
	public String getPageViewName() {
		return getString(R.string.ga_page_view_about_naviking);
	}

	@Override
	public void findViews() {

		super.findViews();
		mLogoView = (ImageView) findViewById(R.id.naviking_logo);
		mUseDeclareView = (Button) findViewById(R.id.useDeclare);

	}

	@Override
	protected void getBundle(Bundle bundle) {

	}

	@Override
	public void setListener() {
		// Dereferences mLogoView without a null check, so findViews must have assigned it before
		// this runs; on devices that are not internal, the tap does nothing.
		mLogoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isInternalUser = DeviceHelper.isInternalDevices(UIAboutNaviKing.this);
				if (isInternalUser) {
					startActivityForNonDeveloperDemo();
				}
			}
		});
	}

	public void startActivityForNonDeveloperDemo() {
		startActivity(new Intent(this, UiNonDeveloperDemoActivity.class));
	}

	/**
	 * Public with a single View parameter, the signature that an XML android:onClick handler
	 * needs.
	 */
	public void btnOnClickDeclare(View view) {

		if (DebugHelper.checkOpen()){
			
			Intent intent = UIDemoActivity.getIntentByDeveloperMode(this);
			startActivity(intent);
			
		} else {

			startActivity(new Intent(this, UIAboutNaviKingDeclare.class));
		}

	}
}
