/*
 * Builds the anti-theft settings panel, whose rows depend on whether the device has phone
 * hardware, so clicks are routed through itemTypes, a list filled in step with the rows that
 * records a fixed type code for each position. loadPermissions copies four flags from
 * AntiThiefSettings into allowedCommands, and getSummary joins the names of the set flags into the
 * allowed-commands subtitle. Dialog 0 edits a copy of those flags; its positive button writes the
 * changed ones back, calls notifyStatusesChanged once, and adopts the copy as the new
 * allowedCommands. Other rows open further settings groups through SettingsGroupsFragment, and the
 * header row tracks device-admin state, refreshed after a successful result for request 1.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.hero.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.core.AntiThiefSettings;
import app.core.AppContext;
import app.core.CaptionItem;
import app.core.ClickableItem;
import app.core.DeviceAdminHelper;
import app.core.PhoneCapability;
import app.core.SettingsAntiTheftHeader;
import app.core.SettingsItem;
import app.core.ThemedAlertDialog;

public class AntitheftDetailPanel extends AntiTheftSafeSettingsDetailBase {
    private static final byte[] commandCodes = {66, -87, -1, -48, 0};
    private static int maxItems = 54;
    private SettingsAntiTheftHeader masterSwitch;
    /**
     * Indexed in the order loadPermissions fills it, and read by getSummary against commandNames;
     * replaced by the dialog's selection array once changes are saved.
     */
    private boolean[] allowedCommands = new boolean[4];
    private String[] commandNames;
    /**
     * Entry i is the type code of row i. Codes are fixed per kind of row, so onItemClicked behaves
     * the same whether or not the phone-only rows are present.
     */
    private final List<Integer> itemTypes;

    public AntitheftDetailPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
        // Read once at construction; getSummary indexes it from 0 to 3, so the array needs at
        // least four entries.
        commandNames = context.getResources().getStringArray(R.array.stealth_commands);
        itemTypes = new ArrayList<Integer>();
    }

    private void loadPermissions() {
        AntiThiefSettings settings = AppContext.getDataSource();
        allowedCommands[0] = settings.isLocationEnabled();
        allowedCommands[1] = settings.isAlarmEnabled();
        allowedCommands[2] = settings.isBlockEnabled();
        allowedCommands[3] = settings.isWipeEnabled();
    }

    @Override
    protected String getSummary(int index, String summary) {
        String result = null;
        // Only index 2, the allowed-commands row, gets a summary; any other index returns null.
        if (index == 2) {
            // Example: with flags {true, false, true, false} the result is commandNames[0], then
            // the decodeString output, then commandNames[2].
            for (int i = 0; i < 4; i++) {
                if (allowedCommands[i]) {
                    if (result == null) {
                        result = commandNames[i];
                    } else {
                        result += decodeString(commandCodes[4], commandCodes[4], commandCodes[4]).intern() + commandNames[i];
                    }
                }
            }

            // With no flag set, a fixed no-commands string replaces the null.
            if (result == null) {
                result = context.getString(R.string.str_array_stealth_commands_no_commands_allowed);
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; only request code 1 refreshes the header.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                refreshMasterSwitch();
                break;
        }
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_array_settings_groups_3);
    }

    @Override
    protected View createView() {
        // Flags are reloaded on every build, so row 2's summary reflects the stored settings.
        loadPermissions();
        Vector<SettingsItem> items = new Vector<SettingsItem>(9);
        // Cleared so that a rebuild does not leave old type codes ahead of the new rows.
        itemTypes.clear();

        masterSwitch = new SettingsAntiTheftHeader(fragment.getActivity(), DeviceAdminHelper.isDeviceAdminEnabled(context));
        items.add(masterSwitch);
        itemTypes.add(Integer.valueOf(0));

        items.add(new CaptionItem(context.getString(R.string.str_send_command_info_receive)));
        itemTypes.add(Integer.valueOf(1));

        items.add(new ClickableItem(context.getString(R.string.str_send_command_allowed_commands), getSummary(2, null)));
        itemTypes.add(Integer.valueOf(2));

        items.add(new ClickableItem(context.getString(R.string.str_web_portal_info_title), context.getString(R.string.str_web_portal_info_subtitle)));
        itemTypes.add(Integer.valueOf(4));

        // The two remote-command rows here and the SIM row below are added only with phone
        // hardware. Each added row also adds a code to itemTypes, which keeps both lists the same
        // length.
        if (PhoneCapability.hasPhone()) {
            items.add(new CaptionItem(context.getString(R.string.str_send_remote_commands_caption)));
            itemTypes.add(Integer.valueOf(6));

            items.add(new ClickableItem(context.getString(R.string.str_send_remote_commands_title), context.getString(R.string.str_send_remote_commands_subtitle)));
            itemTypes.add(Integer.valueOf(7));
        }

        items.add(new CaptionItem(context.getString(R.string.str_additional_protection)));
        itemTypes.add(Integer.valueOf(3));

        if (PhoneCapability.hasPhone()) {
            items.add(new ClickableItem(context.getString(R.string.str_sim_watch_settings_info_title), context.getString(R.string.str_sim_watch_settings_info_subtitle)));
            itemTypes.add(Integer.valueOf(5));
        }

        View v = inflater.inflate(R.layout.kts_settings_detail_description, null);

        bindList(v, items);
        return v;
    }

    private int getItemType(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for a position createView did not add.
        return itemTypes.get(index).intValue();
    }

    @Override
    protected void onItemClicked(int index) {
        // Finds the groups list in the R.id.titles container and casts it; rows of types 4, 5 and
        // 7 use it to open groups 12, 13 and 14.
        SettingsGroupsFragment settingsGroupsFragment = (SettingsGroupsFragment) fragment.getFragmentManager().findFragmentById(R.id.titles);
        switch (getItemType(index)) {
            case 2:
                // Requests dialog 0, the multi-choice command picker from createDialog.
                setVisible(0);
                break;
            case 4:
                settingsGroupsFragment.openGroup(12);
                break;
            case 5:
                settingsGroupsFragment.openGroup(13);
                break;
            case 7:
                settingsGroupsFragment.openGroup(14);
                break;
        }
    }

    @Override
    protected void refreshMasterSwitch() {
        updateMasterSwitchTitle();
    }

    private void updateMasterSwitchTitle() {
        // Needs createView to have run first, since masterSwitch is assigned only there.
        masterSwitch.updateState(DeviceAdminHelper.isDeviceAdminEnabled(context));
    }

    @Override
    public Dialog createDialog(int id) {
        switch (id) {
            case 0: {
                // The dialog works on a copy, so cancelling leaves allowedCommands as it was. The
                // listener holds the same array, and its multi-choice callback does nothing, so
                // this array is the only record of the choices.
                boolean selected[] = new boolean[4];
                System.arraycopy(allowedCommands, 0, selected, 0, selected.length);
                AntitheftCommandsDialogListener listener = new AntitheftCommandsDialogListener(selected);
                return new ThemedAlertDialog.AlertDialogBuilder(context).setTitle(R.string.str_send_command_allowed_commands)
                        .setMultiChoiceItems(R.array.stealth_commands, selected, listener)
                        .setNegativeButton(R.string.str_additional_select_command_cancel, listener)
                        .setPositiveButton(R.string.str_additional_select_command_save, listener).create();
            }
            default:
                return null;
        }
    }

    @Override
    public int getDescriptionResId() {
        return R.raw.kis_71835;
    }

    @Override
    public int getPanelId() {
        return 7;
    }

    // Builds a string from the byte table, each character offset from the previous one.
    private static String decodeString(int extraValue, int multiplier, int headerValue) {
        int delta = extraValue * 3 + 44;
        byte[] codes = commandCodes;
        int dataSize = 2 - headerValue * 3;
        int headerSize = 4 - multiplier * 2;
        int i = -1;
        // The output has dataSize bytes; each pass stores one byte and reads the next table entry
        // from position headerSize onward, and the loop returns once the last index n is filled.
        byte[] result = new byte[dataSize];
        int n = dataSize - 1;
        if (codes == null) {
            delta = n + headerSize++ - 12;
        }
        while (true) {
            i++;
            result[i] = (byte) delta;
            if (i == n) {
                return new String(result, 0);
            }
            byte b = codes[headerSize];
            headerSize++;
            delta = delta + b - 12;
        }
    }

    class AntitheftCommandsDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
        private boolean[] selection;

        public AntitheftCommandsDialogListener(boolean[] selection) {
            this.selection = selection;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                applySelection();
                updateItemText(2, getSummary(2, null));
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // The negative button calls setIndex(0) and writes nothing back.
                setIndex(0);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        }

        /**
         * Calls a setter only for indices whose selected value differs from the stored flag, so a
         * dialog saved unchanged writes nothing and skips notifyStatusesChanged.
         */
        private void applySelection() {
            boolean changed = false;
            AntiThiefSettings settings = AppContext.getDataSource();

            boolean newLocationState = selection[0];
            if (allowedCommands[0] != newLocationState) {
                settings.setLocationEnabled(newLocationState);
                changed = true;
            }

            boolean newPhotoState = selection[1];
            if (allowedCommands[1] != newPhotoState) {
                settings.setPhotoEnabled(newPhotoState);
                changed = true;
            }

            boolean newWipeState = selection[2];
            if (allowedCommands[2] != newWipeState) {
                settings.setWipeEnabled(newWipeState);
                changed = true;
            }

            boolean newAlarmState = selection[3];
            if (allowedCommands[3] != newAlarmState) {
                settings.setAlarmEnabled(newAlarmState);
                changed = true;
            }

            if (changed) {
                settings.notifyStatusesChanged();
            }

            // The dialog's array becomes the stored flags, so the next createDialog copies from it
            // and getSummary reads it.
            allowedCommands = selection;
        }
    }
}
