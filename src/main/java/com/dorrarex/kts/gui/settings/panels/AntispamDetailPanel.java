/*
 * Builds and drives the anti-spam settings panel: createContentView fills an eight-entry item list
 * from AntispamSettings and AntiSpamStorage, then enables or disables the mode-dependent check
 * boxes. Clicks are dispatched by list position: position 2 opens the mode dialog through
 * setVisible(0), positions 3 and 4 write their check state back to the settings, and 6 and 7
 * launch AntiPhishingActivity with list id 1 or 2. Choosing a different mode in the dialog stores
 * it, refreshes the mode subtitle and item flags, and switches contacts blocking by the mode's
 * lowest bit. onResumed re-reads the list counts and mode text, since both can change while
 * another screen is on top.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.hero.R;

import java.util.Vector;

import app.core.AntiPhishingActivity;
import app.core.AntispamSettings;
import app.core.AppContext;
import app.core.CaptionItem;
import app.core.CheckBoxItem;
import app.core.ClickableItem;
import app.core.ClickableWithTextItem;
import app.core.FeatureCondition;
import app.core.HeaderCaptionItem;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;
import app.core.ThemedAlertDialog;
import app.core.TwoLineAdapter;

public class AntispamDetailPanel extends SettingsDetailBase {
    /**
     * Shared by every method and both inner classes; each getMode() call reads from this object,
     * so the availability checker and the dialog listener see a stored mode change at once.
     */
    private final AntispamSettings settings = AppContext.getViewModelFactory();

    public AntispamDetailPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup root) {
        int selectedMode = settings.getMode();
        // The subtitle is the mode subtitle format filled with entry selectedMode of the
        // antispam_modes array; a stored mode outside that array's range throws
        // ArrayIndexOutOfBoundsException here. onResumed and the dialog listener build the same
        // text the same way.
        String antispamMode = String.format(context.getString(R.string.str_antispam_mode_subtitle), context.getResources().getStringArray(R.array.antispam_modes)[selectedMode]);
        // Positions matter: 0 header, 1 caption, 2 mode, 3 allow contacts, 4 non-numeric, 5 lists
        // caption, 6 black list, 7 white list. onItemClicked, applyFilterMode, refreshListCounts
        // and updateItemText all address items by these indices, so inserting an item shifts every
        // one of them.
        items = new Vector<SettingsItem>(8);

        // One condition object for feature 6 is shared by the mode row and both list rows.
        FeatureCondition caption = new FeatureCondition(6);

        items.add(new HeaderCaptionItem(context.getString(R.string.str_antispam_settings_title), context.getString(R.string.str_as_hint), null, false));
        items.add(new CaptionItem());

        items.add(new ClickableItem(context.getString(R.string.str_antispam_mode_title), antispamMode, caption));
        // Each check box gets its own checker built with its own position, 3 or 4, which the
        // checker uses to pick the mode rule it applies.
        items.add(new CheckBoxItem(context.getString(R.string.str_antispam_allow_contacts_title), context.getString(R.string.str_antispam_allow_contacts_subtitle), settings.isSettingEnabled(), new AntispamSettingAvailabilityChecker(3)));
        items.add(new CheckBoxItem(context.getString(R.string.str_antispam_block_non_numeric_title), context.getString(R.string.str_antispam_block_non_numeric_subtitle), settings.isTracking(), new AntispamSettingAvailabilityChecker(4)));

        items.add(new CaptionItem(context.getString(R.string.str_antispam_settings_lists_caption)));
        // Counts come from the storage singleton with list id 1 here and 2 below, the same ids
        // that onItemClicked passes to AntiPhishingActivity for rows 6 and 7.
        items.add(new ClickableWithTextItem(context.getString(R.string.str_main_menu_as_black_list), null, String.valueOf(AntiSpamStorage.instance().getCount(1)), caption));
        items.add(new ClickableWithTextItem(context.getString(R.string.str_main_menu_as_white_list), null, String.valueOf(AntiSpamStorage.instance().getCount(2)), caption));

        // Must run after all items are added, because setItemFlag addresses positions 2 to 4 of
        // the list.
        updateSubSettings(settings.getMode());

        View v = inflater.inflate(R.layout.kts_settings_detail_description, (ViewGroup) null);

        bindList(v, items);
        return v;
    }

    /**
     * The argument is the current mode. With the licence's feature 6 off, items 2 to 4 are disabled whatever the
     * mode; otherwise the mode decides which of items 3 and 4 are enabled.
     */
    private void updateSubSettings(int featureId) {
        boolean featureEnabled = app.getLicenseController().getItem().hasFeature(6);

        if (!featureEnabled) {
            setItemFlag(2, false);
            setItemFlag(3, false);
            setItemFlag(4, false);
        } else {
            applyFilterMode(featureId);
        }
    }

    @Override
    protected void onItemClicked(int index) {
        switch (index) {
            case 2:
                // Requests dialog 0, which createDialog builds as the single-choice mode picker.
                setVisible(0);
                break;
            case 3:
                // The clicked box's check state is copied straight into the settings; row 4 below
                // does the same for tracking.
                settings.setEnabled(isItemChecked(index));
                break;
            case 4:
                settings.setTracking(isItemChecked(index));
                break;
            case 6: {
                Intent i = AntiPhishingActivity.createIntent(fragment.getActivity(), 1, true);
                fragment.startActivity(i);
            }
            break;
            case 7: {
                Intent i = AntiPhishingActivity.createIntent(fragment.getActivity(), 2, true);
                fragment.startActivity(i);
            }
            break;
        }
    }

    @Override
    public int getDescriptionResId() {
        return R.raw.kis_71859;
    }

    @Override
    public Dialog createDialog(int id) {
        switch (id) {
            case 0: {
                AntispamModeDialogListener listener = new AntispamModeDialogListener();
                // Titles come from antispam_modes and subtitles from antispam_modes_subtitles, so
                // both arrays must list the modes in the same order and with the same length,
                // indexed by mode number.
                TwoLineAdapter adapter = new TwoLineAdapter(context, R.array.antispam_modes, R.array.antispam_modes_subtitles, R.layout.kl_select_dialog_singlechoice_with_subtitle_and_radiobutton);
                // The stored mode is preselected. Cancel passes no listener, so choosing a row is
                // the only path that changes the mode.
                return new ThemedAlertDialog.AlertDialogBuilder(context).setTitle(R.string.str_antispam_mode_dialog_title)
                        .setSingleChoiceItems(adapter, settings.getMode(), listener)
                        .setNegativeButton(R.string.str_antispam_mode_dialog_cancel, null).create();
            }
            default:
                return null;
        }
    }

    /**
     * Mode 0 enables neither box, 1 only item 4, 2 only item 3, and 3 both; any other value
     * disables both. Bit 0 of the mode therefore drives item 4 and bit 1 drives item 3, e.g. mode
     * 3 (binary 11) enables both.
     */
    protected void applyFilterMode(int filterMode) {
        boolean manualBlock = false;
        boolean smsBlock = false;

        switch (filterMode) {
            case 0:
                break;
            case 1:
                smsBlock = true;
                break;
            case 2:
                manualBlock = true;
                break;
            case 3:
                smsBlock = true;
                manualBlock = true;
                break;
        }

        setItemFlag(4, smsBlock);
        setItemFlag(3, manualBlock);
    }

    /**
     * Only the value text of rows 6 and 7 is replaced; the subtitle argument is null.
     */
    protected void refreshListCounts() {
        updateItemView(6, null, String.valueOf(AntiSpamStorage.instance().getCount(1)));
        updateItemView(7, null, String.valueOf(AntiSpamStorage.instance().getCount(2)));
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Counts are reloaded because the lists may have been edited in the AntiPhishingActivity
        // that onItemClicked starts.
        refreshListCounts();

        String antispamMode = String.format(context.getString(R.string.str_antispam_mode_subtitle), context.getResources().getStringArray(R.array.antispam_modes)[settings.getMode()]);
        updateItemText(2, antispamMode);
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_antispam_settings_title);
    }

    @Override
    public int getPanelId() {
        return 12;
    }

    /**
     * Updates the item flags and then stores the mode, so the enabled boxes match the saved mode.
     */
    private void applyMode(int mode) {
        applyFilterMode(mode);
        settings.setMode(mode);
    }

    /**
     * Returns false while feature 6 is unavailable; otherwise it applies the same mode rule as
     * applyFilterMode, e.g. mode 2 makes type 3 available and type 4 unavailable. Any type other
     * than 3 or 4 is available whenever the feature is.
     */
    class AntispamSettingAvailabilityChecker implements SettingsItem.Condition2 {
        private FeatureCondition caption = new FeatureCondition(6);
        private int settingType;

        private AntispamSettingAvailabilityChecker(int type) {
            settingType = type;
        }

        @Override
        public boolean check() {
            if (!caption.check()) {
                return false;
            }

            int currentMode = settings.getMode();
            boolean result = true;

            switch (settingType) {
                case 3:
                    result = !(currentMode == 0 || currentMode == 1);
                    break;
                case 4:
                    result = !(currentMode == 0 || currentMode == 2);
                    break;
            }

            return result;
        }
    }

    class AntispamModeDialogListener implements DialogInterface.OnClickListener {
        private AntispamModeDialogListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int selectedItem) {
            // Choosing the mode that is already stored does nothing, and the dialog is not
            // dismissed in that case.
            if (settings.getMode() != selectedItem) {
                int oldFeatureFlag = settings.getMode();

                GA.難經本義(GA.AsFilterMode.getFilterMode(selectedItem));
                GA.一難(oldFeatureFlag, selectedItem);
                applyMode(selectedItem);

                // reset() runs after applyMode has stored the new mode; switching to mode 0 skips
                // it.
                if (selectedItem != 0) {
                    settings.reset();
                }

                // The mode is read back from settings rather than taken from selectedItem, so the
                // subtitle shows what was stored.
                String antispamMode = String.format(context.getString(R.string.str_antispam_mode_subtitle), context.getResources().getStringArray(R.array.antispam_modes)[settings.getMode()]);
                updateItemText(2, antispamMode);
                dialog.dismiss();
                // Contacts blocking follows bit 0 of the mode: modes 1 and 3 turn it on, 0 and 2
                // turn it off.
                boolean callsEnabled = 0 != (selectedItem & 1);
                ContactsBlocker.setBlockingEnabled(fragment.getActivity(), callsEnabled);
            }
        }
    }
}
