package com.dorrarex.kts.gui.settings;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.evvania.gui.KMSHelpActivity;
import com.evvania.hero.R;

import app.core.PanelIdMapper;
import app.core.SettingsActivity;
import app.core.SettingsActivity2;
import app.core.SettingsDetailFragment;
import app.core.SettingsGroupAdapter;

/**
 * The list of settings groups. Choosing a group shows its panel in the details container over the
 * list; panels open other panels through openGroup.
 */
public class SettingsGroupsFragment extends ListFragment {
    private SettingsGroupAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PanelIdMapper.buildPanelIds(false);
        ListView listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new SettingsGroupAdapter(getActivity(), listView);
        setListAdapter(adapter);
        final int panel = ((SettingsActivity) getActivity()).getRequestedPanel();
        if (savedInstanceState == null && panel >= 0) {
            // The panel's own transaction runs once the fragment manager has finished creating
            // this fragment.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    openGroup(panel);
                }
            });
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        openGroup(PanelIdMapper.getPanelId(position));
    }

    /**
     * Shows the panel; its group is marked in the list when the list holds it. The help group
     * (1001) has no panel: it opens the help, as a panel's help item does, at the first group's page.
     */
    public void openGroup(int panelId) {
        if (panelId == 1001) {
            KMSHelpActivity.start(getActivity(), R.raw.kis_71781);
            return;
        }
        int index = PanelIdMapper.indexOfPanelId(panelId);
        if (index >= 0 && index < adapter.getCount()) {
            getListView().setItemChecked(index, true);
        }
        SettingsDetailFragment details = SettingsDetailFragment.newInstance(panelId);
        getFragmentManager().beginTransaction().replace(R.id.details, details).commit();
        getFragmentManager().executePendingTransactions();
        SettingsActivity2 activity = (SettingsActivity2) getActivity();
        activity.setLifecycleListener(details);
        activity.setBackHandler(details);
        getActivity().findViewById(R.id.details).setVisibility(View.VISIBLE);
        getListView().setVisibility(View.GONE);
    }

    public void selectGroup(int panelId) {
        openGroup(panelId);
    }

    public void highlightGroup(int panelId) {
        openGroup(panelId);
    }

    /** Redraws the groups, whose icons follow the states of their features. */
    public void refreshGroups() {
        adapter.notifyDataSetChanged();
    }

    public SettingsDetailFragment getDetailFragment() {
        return (SettingsDetailFragment) getFragmentManager().findFragmentById(R.id.details);
    }

    /** Goes back from a panel to the list of groups; false when no panel is shown. */
    public boolean closeDetails() {
        SettingsDetailFragment details = getDetailFragment();
        if (details == null) {
            return false;
        }
        getFragmentManager().beginTransaction().remove(details).commit();
        SettingsActivity2 activity = (SettingsActivity2) getActivity();
        activity.setLifecycleListener(null);
        activity.setBackHandler(null);
        getActivity().findViewById(R.id.details).setVisibility(View.GONE);
        getListView().setVisibility(View.VISIBLE);
        getListView().clearChoices();
        return true;
    }
}
