package com.evvania.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.ListHostFragment;
import app.core.SettingFragmentDelegate;
import app.core.SettingTab2;
import app.core.TabHost;

/**
 * A settings tab shown as a list of settings; its tab, taken from the arguments, fills the list.
 */
public class KisSettingListFragment extends ListHostFragment implements TabHost {
    private SettingFragmentDelegate delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new SettingFragmentDelegate(this);
        delegate.restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return delegate.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.bindView(view, savedInstanceState);
    }

    @Override
    public SettingTab2 getTabKey() {
        return delegate.getTabKey();
    }
}
