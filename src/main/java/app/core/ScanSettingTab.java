/*
 * Builds the scan settings tab. When its view is created, it fills a list of group headings and
 * setting handlers and attaches it to the fragment through a single-choice adapter.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import com.evvania.hero.R;
import com.evvania.settings.KisSettingListFragment;
import com.evvania.settings.SettingTabImpl;

import java.util.ArrayList;
import java.util.List;

public final class ScanSettingTab extends SettingTab<KisSettingListFragment> {

    public ScanSettingTab() {
        super(SettingTabImpl.Scan, KisSettingListFragment.class, R.layout.kis_fragment_settings_setting_scan);
    }

    @Override
    public void onTabViewCreated(KisSettingListFragment fragment, View view, Bundle bundle) {
        // A new list is built on every view creation, so nothing carries over when the view is
        // recreated.
        List list = new ArrayList();

        list.add(new SettingGroupTitleItem(Integer.valueOf(R.string.str_av_scan_params_scan_area_title)));
        // Each handler is made from the registry's default value and an index. The indices go 0,
        // 1, 2, 3, 5, 4, so the last two handlers are added in the reverse order of their indices.
        list.add(SettingTabs.createHandler(SettingsRegistry.getInstance().getDefaultValue(), 0));
        list.add(new SettingGroupTitleItem(Integer.valueOf(R.string.str_av_scan_params_threat_action_title)));
        list.add(SettingTabs.createHandler(SettingsRegistry.getInstance().getDefaultValue(), 1));
        list.add(SettingTabs.createHandler(SettingsRegistry.getInstance().getDefaultValue(), 2));
        list.add(new SettingGroupTitleItem(Integer.valueOf(R.string.str_av_scan_params_autoscan_title)));
        list.add(SettingTabs.createHandler(SettingsRegistry.getInstance().getDefaultValue(), 3));
        list.add(SettingTabs.createHandler(SettingsRegistry.getInstance().getDefaultValue(),  5));
        list.add(SettingTabs.createHandler(SettingsRegistry.getInstance().getDefaultValue(), 4));
        ListItemAdapter.attachToFragment(fragment, new SingleChoiceAdapter(fragment.getActivity(), list));
    }
}
