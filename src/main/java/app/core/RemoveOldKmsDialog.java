/*
 * Dialog fragment that asks the user to deal with an older edition of the app that is still
 * installed. The message and positive button text depend on whether that edition is a device
 * admin, and both buttons use an ActivityDialogListener. onResume dismisses the dialog once the
 * old edition is no longer installed, and cancelling finishes the host activity.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;
import android.support.v4.app.FragmentManager;

public final class RemoveOldKmsDialog extends BaseDialogFragment {

    private static final byte[] keyBytes = {37, 113, -47, -75, 7, 5, -5, -5, -1, 19, -11, 0, 63, -66, 3, 8, 55, -52, -15, 0, 67, -55, -5, 8, -11, -3, 8};

    private static int seed = 165;

    public static void show(FragmentManager actionCallback) {
        final RemoveOldKmsDialog removeOldKmsDialog = new RemoveOldKmsDialog();
        // The fragment tag is decoded and interned before being handed to FragmentTransactions.
        final String fragmentTag = decodeString(keyBytes[11], keyBytes[11], keyBytes[11]).intern();
        FragmentTransactions.showFragment(removeOldKmsDialog, fragmentTag, actionCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the dialog closes on the first resume after the old edition
        // is gone.
        if (!Utils.isOldEditionInstalled(getActivity())) {
            dismiss();
        }
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        boolean isFullVersionInstalled = Utils.isOldEditionDeviceAdmin(getActivity());
        final String appName = getString(R.string.app_name);
        final String messageResTitle = getString(R.string.str_remove_old_kms_dialog_title, appName);
        // The app name fills three format arguments of the chosen message.
        final String messageRes = getString(getMessageResId(isFullVersionInstalled), appName, appName, appName);
        final Spanned styledText = Html.fromHtml(messageRes);
        final ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        builder.setTitle(messageResTitle);
        builder.setMessage(styledText);

        if (isFullVersionInstalled) {
            builder.setPositiveButton(R.string.str_remove_old_kms_dialog_btn_open, new ActivityDialogListener(this));
        } else {
            builder.setPositiveButton(R.string.str_remove_old_kms_dialog_btn_delete, new ActivityDialogListener(this));
        }

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The host activity is finished before the base cancel handling runs.
        getActivity().finish();
        super.onCancel(dialog);
    }

    private int getMessageResId(boolean isFullVersionInstalled) {
        if (isFullVersionInstalled) {
            return R.string.str_remove_old_kms_dialog_info;
        }
        return R.string.str_remove_old_kms_dialog_no_deviceadmin_info;
    }

    // Builds a string from the byte table.
    private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
        // Length is 24-lengthSeed*2, the first delta index 4-offsetSeed*4, and the first character
        // 117+valueSeed*3. Each next character subtracts the table entry.
        int value = 117 + (valueSeed * 3);
        int count = 0;
        int position = (4 - (offsetSeed * 4));
        byte[] table = keyBytes;
        byte[] chars = new byte[24 - (lengthSeed * 2)];
        if (table == null) {
            value = (chars.length + (-value));
            position++;
        }
        while (true) {
            int next = count + 1;
            chars[count] = (byte) value;
            if (next == chars.length) {
                return new String(chars, 0);
            }
            value += (-table[position]);
            position++;
            count = next;
        }
    }
}
