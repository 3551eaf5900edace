package com.dorrarex.kts.gui.settings.panels;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

import app.core.SettingsDetailBase;
import app.core.SettingsItem;

/**
 * The base of the anti-theft settings panels. They build their content, react to a row by its
 * position as an action, and follow the screen's start, resume, pause and back under their own
 * names; this class joins those names to the settings panel's.
 */
public abstract class AntiTheftSafeSettingsDetailBase extends SettingsDetailBase {

    public AntiTheftSafeSettingsDetailBase(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup viewGroup) {
        return this.createView();
    }

    protected View createView() {
        return this.buildContentView();
    }

    protected View buildContentView() {
        return null;
    }

    /** The help page of the panel. */
    @Override
    public int getDescriptionResId() {
        return this.getLayoutId();
    }

    public int getLayoutId() {
        return 0;
    }

    /** A row's position is its action. */
    @Override
    protected void onItemClicked(int position) {
        this.handleAction(position);
    }

    protected void handleAction(int action) {
    }

    protected String getSummary(int index, String summary) {
        return this.getItemTitle(index, summary);
    }

    protected void refreshMasterSwitch() {
    }

    protected void onPanelDetached() {
    }

    protected void populateView(View root, Vector<SettingsItem> newItems) {
        this.bindList(root, newItems);
    }

    protected boolean isSettingEnabled(int position) {
        return this.isItemChecked(position);
    }

    protected void setItemEnabled(int position, boolean enabled) {
        this.setItemFlag(position, enabled);
    }

    protected void setActionState(int position, boolean checked) {
        this.setItemChecked(position, checked);
    }

    @Override
    public void onSettingsChanged() {
        this.onStart();
    }

    @Override
    public void onResumed() {
        this.onResume();
    }

    @Override
    public void trackPause() {
        super.trackPause();
        this.onPause();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        this.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleBackPressed() {
        return this.onBackPressed();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onBackPressed() {
        return super.handleBackPressed();
    }
}
