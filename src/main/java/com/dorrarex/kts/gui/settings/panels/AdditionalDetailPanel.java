package com.dorrarex.kts.gui.settings.panels;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.hero.R;

import java.util.Vector;

import app.core.ClickableItem;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;

/**
 * The "Additional" settings group: the licence, the reports and the smart watch, each row opening
 * its own panel.
 */
public class AdditionalDetailPanel extends SettingsDetailBase {
    /** The panels the rows open, by row. */
    private static final int[] PANELS = {16, 15, 20};

    public AdditionalDetailPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup viewGroup) {
        Vector<SettingsItem> items = new Vector<SettingsItem>(PANELS.length);
        items.add(new ClickableItem(context.getString(R.string.str_license_settings_title), getLicenseSubtitle()));
        items.add(new ClickableItem(context.getString(R.string.str_array_settings_groups_short_captions_reports), null));
        items.add(new ClickableItem(context.getString(R.string.str_additional_watch_title), null));
        View view = inflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(view, items);
        return view;
    }

    @Override
    protected void onItemClicked(int position) {
        SettingsGroupsFragment groups = (SettingsGroupsFragment) fragment.getFragmentManager().findFragmentById(R.id.titles);
        if (groups != null) {
            groups.selectGroup(PANELS[position]);
        }
    }

    @Override
    protected String getCaption() {
        return context.getString(R.string.str_array_settings_groups_8);
    }
}
