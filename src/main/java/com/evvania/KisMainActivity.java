package com.evvania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.rateus.gui.KMSRateUsActivity;

import app.core.AppContext;
import app.core.IssuesFragment;
import app.core.MainActivityRunnable;
import app.core.MainMenuFragment;
import app.core.MainScreenController;
import app.core.SettingTabs;
import app.core.SettingsRegistry;
import app.core.StateRestoreActivity;
import app.core.TrialSettings;

/**
 * The launcher: the main screen with the protection shield, the menu buttons and, in the drawer
 * on the right, the list of issues. Its controller sends a new user to the setup wizard first.
 * The issues list (IssuesFragment) is not put in the drawer: each of its rows sets a font asset
 * whose name IssueListItem keeps hidden, so no such asset can be shipped and a row cannot show.
 */
public class KisMainActivity extends StateRestoreActivity implements IssuesFragment.IssuesHost {
    private static final String EXTRA_PANEL = "panel";

    private MainScreenController controller;

    /** Hands the screen to a task posted once it has resumed. */
    public class ActivityEntry {
        public final KisMainActivity outer = KisMainActivity.this;
    }

    public static Intent createIntent() {
        Intent intent = new Intent(KMSApplication.appContext, KisMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getHomeIntent() {
        return createIntent();
    }

    /**
     * Opens the main screen from another screen. A panel of 0 or more is the settings panel to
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

    /**
     * Opens the settings panel the main screen was started for. The number comes under this
     * screen's own key, or under the key of the screen that built the intent.
     */
    public static void handleEntry(KisMainActivity activity) {
        Bundle extras = activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        int panel = -1;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Integer) {
                panel = (Integer) value;
            }
        }
        // Taken once: a later resume does not open the panel again.
        activity.setIntent(new Intent(activity, KisMainActivity.class));
        if (panel >= 0) {
            SettingTabs.openSearch(activity, panel);
        }
    }

    /** The issues list puts its toolbar in the bar's place, so the window has no bar of its own. */
    @Override
    protected int getThemeId() {
        return R.style.KLTheme_Light_DarkActionBar_NoActionBar;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.kis_activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        controller = new MainScreenController(this, getLayoutResId());
        super.onCreate(savedInstanceState);
        // A re-created screen gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            controller.showFragment(R.id.shield_container, KisShieldFragment.class, null, null, null);
            controller.showFragment(R.id.menu_container_frame, MainMenuFragment.class, null, null, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.logScreenEnter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
        if (!isFinishing()) {
            AppContext.getMainHandler().post(new MainActivityRunnable(new ActivityEntry()));
            // The rate-us prompt that RateUsPeriodicEvent made due opens once: its flag is taken.
            if (TrialSettings.isTrialActive()) {
                TrialSettings settings = SettingsRegistry.getTrialSettings();
                settings.setValue(1, false);
                settings.saveAll();
                startActivity(new Intent(this, KMSRateUsActivity.class));
            }
        }
    }

    @Override
    protected void onPause() {
        controller.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        controller.logScreenExit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.dispatchActivityResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Closes the issues drawer. */
    @Override
    public void onBackRequested() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.content_container);
        drawer.closeDrawer(GravityCompat.END);
    }
}
