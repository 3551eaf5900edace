/*
 * Fragment that hands its lifecycle to a SettingFragmentDelegate. onCreate creates the delegate
 * and reads the tab key from the arguments, onCreateView inflates that tab's layout, and
 * onViewCreated lets the tab set up the view.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class SettingFragment extends Fragment implements TabHost {
    private SettingFragmentDelegate delegate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate must exist and hold its tab before onCreateView runs; the fragment
        // lifecycle ensures this by calling onCreate first.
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
