/*
 * Holds a tab's key, fragment class and layout id for SettingTabSpec. createFactory makes a new
 * filter that matches fragments by class and by the key they report through TabHost.
 */
package app.core;

import android.support.v4.app.Fragment;

abstract class SettingTab<F extends Fragment & TabHost> implements SettingTabSpec<F> {
    private final Class<F> fragmentClass;
    /**
     * Package-private so TabFragmentFilter can compare it directly.
     */
    final SettingTab2 tabKey;
    private final int layoutId;

    protected SettingTab(SettingTab2 key, Class<F> fragment, int layoutId) {
        this.tabKey = key;
        this.fragmentClass = fragment;
        this.layoutId = layoutId;
    }

    @Override
    public Class<? extends F> getFragmentClass() {
        return this.fragmentClass;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }


    protected SettingTab2 getTabKey() {
        return this.tabKey;
    }

    @Override
    public Filter<Fragment> createFactory() {
        return new TabFragmentFilter(this, fragmentClass);
    }
}
