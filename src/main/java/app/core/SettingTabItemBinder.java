/*
 * Ties a settings tab to SettingFragment with its temporary settings layout. Once the fragment
 * view exists, the title text view is filled from the tab's name resource.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public final class SettingTabItemBinder extends SettingTab<SettingFragment> {
    public SettingTabItemBinder(SettingTab2 settingTab2) {
        super(settingTab2, SettingFragment.class, com.evvania.hero.R.layout.kis_fragment_settings_setting_tmp);
    }

    @Override
    public void onTabViewCreated(SettingFragment fragment, View view, Bundle bundle) {
        ((TextView) view.findViewById(com.evvania.hero.R.id.setting_item_title_textview))
                .setText(getTabKey().getNameResId());
    }
}
