/*
 * Entry screen that starts AdsService as soon as it is created and offers a button that opens the
 * main screen. The service intent is kept in a field so onDestroy stops the same service it
 * started.
 */
package com.tortafen.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tortafen.ads.R;
import com.tortafen.ads.service.AdsService;

public class UiLauncherActivity extends Activity
{
    private static final String TAG = "UiLauncherActivity";

    private Button mGoToMain;
    private Intent mAdsService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);
        findViews();
        setListeners();
        // Stored before starting so onDestroy can pass the same intent to stopService.
        mAdsService = getAdsServiceIntent();
        startService(mAdsService);
    }

    Intent getAdsServiceIntent()
    {
        return new Intent(this, AdsService.class);
    }

    private void setListeners()
    {
        mGoToMain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(UiLauncherActivity.this, UiMainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void findViews()
    {
        mGoToMain = (Button) findViewById(R.id.gotomainactivity);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Skips stopping when no intent was created.
        if (mAdsService != null)
            stopService(mAdsService);

    }
}
