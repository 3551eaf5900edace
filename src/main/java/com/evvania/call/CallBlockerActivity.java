package com.evvania.call;

import android.app.Activity;
import android.os.Bundle;

import com.evvania.kmsshared.KMSApplication;

import app.core.AntiPhishingActivity;
import app.core.CallBlockerTask;
import app.core.FeatureManager;

/**
 * The call blocker's entry: switches the call blocker feature on in the application's feature
 * manager (CallBlockerTask) and opens the black list.
 */
public class CallBlockerActivity extends Activity {
    public static FeatureManager getSettings(CallBlockerActivity activity) {
        return ((KMSApplication) activity.getApplication()).getFeatureManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CallBlockerTask(this).run();
        startActivity(AntiPhishingActivity.createIntent(this, 1, true));
        finish();
    }
}
