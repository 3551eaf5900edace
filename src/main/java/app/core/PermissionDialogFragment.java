/*
 * Shows a dialog that cannot be cancelled, telling the user a permission is missing and offering a
 * button that opens system settings through SettingsClickListener. The fragment tag used when
 * showing it is decoded from stringData at show time.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class PermissionDialogFragment extends BaseDialogFragment {
    private static final byte[] stringData = {(byte) 54, (byte) 148, 3, (byte) 144, (byte) 42, (byte) 254, 5, (byte) 245, 12, (byte) 234, 22, 19, 4, (byte) 249, 9, (byte) 253, 16, (byte) 213, 41, (byte) 252, 15, 7, (byte) 252};
    private static int stringOffset = 83;

    public static void showPermissionDialog(FragmentManager actionCallback) {
        PermissionDialogFragment f = new PermissionDialogFragment();
        // All three decode arguments come from one byte of stringData, so editing that array
        // changes the fragment tag.
        int i = stringData[5] + 1;
        FragmentTransactions.showFragment(f, decode(i, i + 1, i + 1).intern(), actionCallback);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        // With cancel disabled, the dialog closes only through a button; the close button gets no
        // listener of its own.
        builder.setCancelable(false);
        builder.setMessage(com.evvania.hero.R.string.system_settings_dialog_no_permission_go_system_settings);
        builder.setNegativeButton(com.evvania.hero.R.string.kis_close, null);
        // The grant button passes this fragment to SettingsClickListener, which starts the
        // settings activity from it.
        builder.setPositiveButton(com.evvania.hero.R.string.system_settings_dialog_grant_button, new SettingsClickListener(this));
        return builder.create();
    }

    // Decodes a string from stringData.
    private static String decode(int start, int lengthBase, int valueBase) {
        int dataIndex = start + 4;
        // The output has 3 * lengthBase + 20 bytes; for example, a lengthBase of 2 gives 26 bytes.
        int length = lengthBase * 3 + 20;
        byte[] data = stringData;
        // The first output byte is 2 * valueBase + 83. Each later byte adds the next stringData
        // byte minus 4 to a running value.
        int value = valueBase * 2 + 83;
        int index = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = dataIndex + last - 4;
        }
        while (true) {
            result[index] = (byte) value;
            // dataIndex is advanced before each read, so the first byte consumed is at start + 5.
            dataIndex++;
            if (index == last) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each output byte
                // becomes one char in the range 0 to 255.
                return new String(result, 0);
            }
            index++;
            value = value + data[dataIndex] - 4;
        }
    }
}
