/*
 * Sets up the antivirus settings tab. It opens in a SettingFragment with the antivirus layout and
 * needs no further setup once the layout is inflated.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import com.evvania.hero.R;
import com.evvania.settings.SettingTabImpl;

public final class AntiVirusSettingTab extends SettingTab<SettingFragment> {

    public AntiVirusSettingTab() {
        super(SettingTabImpl.AntiVirus, SettingFragment.class, R.layout.kis_fragment_settings_setting_antivirus);
    }

    /**
     * The inflated layout is used as is, with no adapter or listeners attached.
     */
    @Override
    public void onTabViewCreated(SettingFragment fragment, View view, Bundle bundle) {
        /* Do nothing */
    }
}
