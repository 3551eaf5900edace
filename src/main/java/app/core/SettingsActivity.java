package app.core;

import android.os.Bundle;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.hero.R;
import com.evvania.kmsshared.DefaultActionHandler;

/**
 * The settings screen: the list of settings groups, and the panel of the chosen group. Opened for
 * a panel, it shows that panel at once.
 */
public class SettingsActivity extends SettingsActivity2 implements DefaultActionHandler {
    private int requestedPanel = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SettingTabs puts the panel under a key of its own; it is the only number the intent
        // carries.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Integer) {
                    requestedPanel = (Integer) value;
                }
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kts_activity_settings);
    }

    /** The panel the screen was opened for, or -1 for the list of groups. */
    public int getRequestedPanel() {
        return requestedPanel;
    }

    @Override
    public void dispatchAction(Action action) {
        switch (action) {
            case ACTION_AV_CHANGE_PROTECTION_LEVEL:
                AntivirusMonitorModeDialog.show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        SettingsGroupsFragment groups = (SettingsGroupsFragment) getSupportFragmentManager().findFragmentById(R.id.titles);
        if (groups != null && groups.closeDetails()) {
            return;
        }
        super.onBackPressed();
    }
}
