package com.evvania;

import android.app.Activity;
import android.content.Intent;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.StateRestoreActivity;

/**
 * The launcher: the main screen, with the protection shield and the menu buttons over the list of
 * issues in a drawer. The notifications, the wizard's end and the licence screens come back here.
 */
public class KisMainActivity extends StateRestoreActivity {
    /** The settings panel to open over the main screen, -1 for none. */
    static final String EXTRA_PANEL = "panel";

    public static Intent createIntent() {
        Intent intent = new Intent(KMSApplication.appContext, KisMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getHomeIntent() {
        return createIntent();
    }

    /**
     * Opens the main screen from another screen; a panel of 0 or more is the settings panel to
     * open on top of it.
     */
    public static void start(Activity activity, boolean clearTop, int panel, boolean finishCaller) {
        Intent intent = new Intent(activity, KisMainActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(EXTRA_PANEL, panel);
        activity.startActivity(intent);
        if (finishCaller) {
            activity.finish();
        }
    }

    public static boolean isMainActivity(Activity activity) {
        return activity instanceof KisMainActivity;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.kis_activity_main;
    }
}
