/*
 * Shows a cancelable alert with a title, a message and one positive button. show adds the dialog
 * through FragmentTransactions under a tag rebuilt by decryptString and interned.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.hero.R;
import android.support.v4.app.FragmentManager;

public class SafeBrowserUnavailableDialog extends BaseDialogFragment {

    public static void show(FragmentManager callback) {
        SafeBrowserUnavailableDialog dialog = new SafeBrowserUnavailableDialog();
        FragmentTransactions.addFragment(dialog, decryptString(-stringData[11], stringData[7], stringData[7]).intern(), callback);
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle(R.string.kis_dialogs_safe_browser_not_available_title);
        alertDialogBuilder.setMessage(R.string.kis_dialogs_safe_browser_not_available_body);
        // No listener is attached, so pressing the button runs no code of this class.
        alertDialogBuilder.setPositiveButton(R.string.kis_dialogs_safe_browser_not_available_ok_button, null);
        return alertDialogBuilder.create();
    }

    // Decodes an obfuscated string from stringData.
    private static String decryptString(int offset, int lengthBase, int valueBase) {
        // Length is twice lengthBase plus 32 and the first byte is 115 minus four times valueBase;
        // each later byte is the previous one minus the next table entry minus 3, with the first
        // entry read at index offset + 5 because of the pre-increment.
        int dataIndex = offset + 4;
        int value = 115 - valueBase * 4;
        int length = lengthBase * 2 + 32;
        int outIndex = -1;
        byte[] data = stringData;
        byte[] result = new byte[length];
        int lastIndex = length - 1;
        if (data == null) {
            value = lastIndex + -value - 3;
        }

        while (true) {
            outIndex++;
            dataIndex++;
            result[outIndex] = (byte) value;
            if (outIndex == lastIndex)
                return new String(result, 0);

            value = value + -data[dataIndex] - 3;
        }
    }

    private static final byte[] stringData = {
            48, -95, 22, -80, 15, -8, -2, 0, -19, 0,
            -11, 1, 11, -16, 66, -68, -4, -8, 68, -55,
            -24, 18, -11, -6, 8, -4, -13, 4, 53, -58,
            -8, 5, -14, -6, 5
    };
    private static int seed = 156;

}
