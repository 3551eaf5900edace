/*
 * Builds the settings panel for scheduled antivirus updates. The panel has four list rows: a
 * caption, the auto-update mode, the update day and the update time, and clicking a row opens a
 * single-choice dialog or a time picker. Each dialog listener writes the chosen value into the
 * store from SettingsRegistry.getDuodenarySettings(), persists it through commitSettings and
 * rewrites that row's text. The mode stored under key 3 decides which of the day and time rows are
 * enabled. That rule lives both in the row conditions built by initItems and in the flags the mode
 * listener sets.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import java.util.TimeZone;
import java.util.Vector;

import app.core.ActivationDialogs;
import app.core.CaptionItem;
import app.core.ClickableItem;
import app.core.FeatureCondition;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;
import app.core.SettingsRegistry;
import app.core.ThemedAlertDialog;
import app.core.TimedSettingsStore;

public class AntivirusUpdateDetailPanel extends SettingsDetailBase {
    class DialogSelectDayListener implements DialogInterface.OnClickListener {
        private DialogSelectDayListener() {
        }

        @Override
        public void onClick( DialogInterface dialog,  int which ) {
            // Only indices inside the week-day array count. Button callbacks such as Cancel pass
            // negative values, so they change nothing here.
            if (which >= 0 && which < AntivirusUpdateDetailPanel.this.context.getResources().getStringArray(R.array.week_days).length) {
                AntivirusUpdateDetailPanel.this.saveUpdateDay(which);
                AntivirusUpdateDetailPanel.this.updateItemText(2, AntivirusUpdateDetailPanel.this.getUpdateDayName());
                dialog.dismiss();
            }
        }
    }

    class DialogSelectModeListener implements DialogInterface.OnClickListener {
        private DialogSelectModeListener() {
        }

        @Override
        public void onClick( DialogInterface dialog,  int which ) {
            if (which >= 0 && which < AntivirusUpdateDetailPanel.this.context.getResources().getStringArray(R.array.auto_update_modes).length) {
                // Picking the current mode again does nothing and leaves the dialog open. A new
                // mode first sets the row flags, then is saved, and only then is the subtitle
                // rebuilt, because getAutoUpdateSubtitle reads the stored mode.
                int i = AntivirusUpdateDetailPanel.this.getAutoUpdateMode();
                if (i != which) {
                    // Mode 0 enables the day row, and any mode other than 2 enables the time row,
                    // matching the conditions in initItems. For example, mode 1 disables the day
                    // row but keeps the time row.
                    AntivirusUpdateDetailPanel.this.setItemFlag(2, which == 0);
                    AntivirusUpdateDetailPanel.this.setItemFlag(3, which != 2);
                    AntivirusUpdateDetailPanel.this.saveAutoUpdateMode(which);
                    AntivirusUpdateDetailPanel.this.updateItemText(1, AntivirusUpdateDetailPanel.this.getAutoUpdateSubtitle());
                    dialog.dismiss();
                    GA.僅輸入原文(GA.AvSchedulerMode.getMode(which));
                    GA.僅輸入原文(i, which);
                }
            }
        }
    }

    class DialogSelectTimeListener implements TimePickerDialog.OnTimeSetListener {
        private DialogSelectTimeListener() {
        }

        @Override
        public void onTimeSet( TimePicker view,  int hourOfDay,  int minute ) {
            // The row text is rebuilt from the stored value after saving, so it shows exactly what
            // getHour and getMinute read back.
            AntivirusUpdateDetailPanel.this.saveTime(hourOfDay, minute);
            AntivirusUpdateDetailPanel.this.updateItemText(3, AntivirusUpdateDetailPanel.this.formatTime());
        }
    }

    public AntivirusUpdateDetailPanel( LayoutInflater inflater,  Fragment fragment ) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView( ViewGroup root ) {
        // The rows must exist before bindList hands this.items to the list.
        initItems();
        View contentView = this.inflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(contentView, this.items);
        return contentView;
    }

    private void initItems() {
        // The rows are added in this order so that ids 1, 2 and 3, used by onItemClicked,
        // updateItemText and setItemFlag, mean mode, day and time.
        this.items = new Vector(4);
        this.items.add(new CaptionItem(this.context.getString(R.string.str_av_update_params_additional_params_title)));
        FeatureCondition condition = new FeatureCondition(1);
        this.items.add(new ClickableItem(this.context.getString(R.string.str_updater_settings_auto_update_title), getAutoUpdateSubtitle(), false, condition));
        // condition2 is shared by the day and time rows. Each row pairs it with a check that
        // re-reads the stored mode on every call, so enablement follows later mode changes.
        final SettingsItem.Condition2 condition2 = new FeatureCondition(2);
        this.items.add(new ClickableItem(this.context.getString(R.string.str_updater_settings_update_day_title), getUpdateDayName(), false, new SettingsItem.Condition2() {
            @Override
            public boolean check() {
                return AntivirusUpdateDetailPanel.this.getAutoUpdateMode() == 0 && condition2.check();
            }
        }));
        this.items.add(new ClickableItem(this.context.getString(R.string.str_updater_settings_update_time_title), formatTime(), false, new SettingsItem.Condition2() {
            @Override
            public boolean check() {
                return AntivirusUpdateDetailPanel.this.getAutoUpdateMode() != 2 && condition2.check();
            }
        }));
    }

    @SuppressLint({"InlinedApi"})
    @Override
    public Dialog createDialog( int id ) {
        switch (id) {
            case 0:
                // The stored mode is preselected, and both the list and the Cancel button go to a
                // mode listener, whose range check ignores the button.
                return new ThemedAlertDialog.AlertDialogBuilder(this.fragment.getActivity()).setTitle(R.string.str_updater_settings_auto_update_title).setSingleChoiceItems(R.array.auto_update_modes, getAutoUpdateMode(), new DialogSelectModeListener()).setNegativeButton(R.string.str_updater_settings_auto_update_cancel, new DialogSelectModeListener()).create();
            case 1:
                return new ThemedAlertDialog.AlertDialogBuilder(this.fragment.getActivity()).setTitle(R.string.str_updater_settings_update_day_title).setSingleChoiceItems(R.array.week_days, getUpdateDayIndex(), new DialogSelectDayListener()).setNegativeButton(R.string.str_updater_settings_auto_update_cancel, new DialogSelectDayListener()).create();
            case 2:
                // The picker opens on the stored hour and minute and follows the device's
                // 12/24-hour setting. Above API 19 the constructor that also takes a theme
                // argument is used.
                boolean is24hours = DateFormat.is24HourFormat(this.context);
                if (Build.VERSION.SDK_INT > 19) {
                    return new TimePickerDialog(this.fragment.getActivity(), 3, new DialogSelectTimeListener(), getHour(), getMinute(), is24hours);
                }
                return new TimePickerDialog(this.fragment.getActivity(), new DialogSelectTimeListener(), getHour(), getMinute(), is24hours);
            case 3005:
                return ActivationDialogs.createScheduledUpdateDialog(this.fragment.getActivity());
            default:
                // Ids other than 0, 1, 2 and 3005 produce no dialog.
                return null;
        }
    }

    @Override
    protected void onItemClicked( int id ) {
        // Rows 1, 2 and 3 open dialogs 0, 1 and 2 of createDialog. The caption row and any other
        // id do nothing.
        switch (id) {
            case 1:
                showDialog(0);
                return;
            case 2:
                showDialog(1);
                return;
            case 3:
                showDialog(2);
                break;
        }
    }

    @Override
    public void onVisibilityHint( boolean visible ) {
        if (visible) {
            // The adapter is asked to rebind the rows whenever the panel becomes visible, before
            // the base class handles the hint.
            this.adapter.notifyDataSetChanged();
        }
        super.onVisibilityHint(visible);
    }

    private String formatTime() {
        // The time is rebuilt as milliseconds after midnight. For example, 07:30 gives
        // (7*60+30)*60*1000 = 27,000,000.
        long millis = (long) (((getHour() * 60) + getMinute()) * 60 * 1000);
        // The default zone's offset is subtracted so that formatting in local time shows the
        // stored wall-clock time. With an offset of +2h, 27,000,000 − 7,200,000 = 05:30 UTC, which
        // displays as 07:30, with flag 1 showing the time only.
        return DateUtils.formatDateTime(this.context, millis - ((long) TimeZone.getDefault().getOffset(millis)), 1);
    }

    private int getHour() {
        // Setting 1 holds milliseconds since midnight. For example, 27,000,000 / 3,600,000 = 7,
        // and % 24 keeps the result in 0–23.
        return (int) ((((Long) SettingsRegistry.getDuodenarySettings().getValue(1)).longValue() / 3600000) % 24);
    }

    private int getMinute() {
        // For example, 27,000,000 / 60,000 = 450 minutes, and 450 % 60 = 30.
        return (int) ((((Long) SettingsRegistry.getDuodenarySettings().getValue(1)).longValue() / 60000L) % 60);
    }

    private void saveTime( int hours, int minutes ) {
        TimedSettingsStore store = SettingsRegistry.getDuodenarySettings();
        // The product is computed in int before widening. The largest input, 23:59, is 1,439 *
        // 60,000 = 86,340,000, which fits.
        store.setValue(1, (long) ((hours * 60 + minutes) * 60000));
        commitSettings(store);
    }

    private void commitSettings( TimedSettingsStore store ) {
        // The store is persisted before the application is told that settings changed.
        store.saveAll();
        ((KMSApplication) KMSApplication.instance).onSettingsChanged();
    }

    private String getUpdateDayName() {
        return this.context.getResources().getStringArray(R.array.week_days)[getUpdateDayIndex()];
    }

    private int getUpdateDayIndex() {
        // The stored day runs from 1 to 7 and is shifted to an array index. For example, 2 becomes
        // (2+5)%7 = 0 and 1 becomes 6.
        return (((Integer) SettingsRegistry.getDuodenarySettings().getValue(2)).intValue() + 5) % 7;
    }

    private void saveUpdateDay( int day ) {
        TimedSettingsStore store = SettingsRegistry.getDuodenarySettings();
        // This is the inverse of getUpdateDayIndex. Index 0 is stored as 2, index 5 as 7, and
        // index 6 as (7%7)+1 = 1, so stored values stay within 1–7.
        store.setValue(2, (day + 1) % 7 + 1);
        commitSettings(store);
    }

    private int getAutoUpdateMode() {
        return ((Integer) SettingsRegistry.getDuodenarySettings().getValue(3)).intValue();
    }

    private String getAutoUpdateSubtitle() {
        // The stored mode indexes auto_update_modes directly, so a value outside that array throws
        // ArrayIndexOutOfBoundsException.
        return String.format(this.context.getString(R.string.str_updater_settings_auto_update_subtitle), this.context.getResources().getStringArray(R.array.auto_update_modes)[getAutoUpdateMode()]);
    }

    private void saveAutoUpdateMode( int mode ) {
        TimedSettingsStore store = SettingsRegistry.getDuodenarySettings();
        store.setValue(3, mode);
        commitSettings(store);
    }

    @Override
    public int getLayoutResId() {
        return R.raw.kis_71781;
    }

    @Override
    protected String getCaption() {
        return this.context.getString(R.string.str_array_settings_groups_short_captions_update);
    }

    @Override
    public int getHelperId() {
        return 4;
    }
}
