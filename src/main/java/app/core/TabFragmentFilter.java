/*
 * Matches a fragment to a tab by comparing the tab's key with the key the fragment reports. The
 * fragment must implement TabHost.
 */
package app.core;

import android.support.v4.app.Fragment;

class TabFragmentFilter extends FragmentClassFilter {
    final SettingTab tab;

    TabFragmentFilter(SettingTab settingTab, Class clazz) {
        super(clazz);

        this.tab = settingTab;
    }

    @Override
    protected boolean acceptsFragment(Fragment fragment) {
        return tab.tabKey.equals(((TabHost) fragment).getTabKey());
    }
}
