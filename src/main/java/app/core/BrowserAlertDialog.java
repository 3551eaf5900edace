/*
 * Dialog fragment whose dialog comes from ActivationDialogs.createDialog; show builds the fragment
 * and hands it to FragmentTransactions.showFragment under a tag decoded from the byte table.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class BrowserAlertDialog extends BaseDialogFragment {
    private static final byte[] encodedKey = new byte[]{6, -29, -128, -10, -16, -9, 8, -16, 10, -12, -6, -1, 67, -67, -5, -2, 2, -14, 2, -6, 66, -67, -5, 8, -4, 53, -58, -8, 5, -14, -6, 5};
    private static int sNumber = 209;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return ActivationDialogs.createDialog(getActivity());
    }

    /**
     * The parameter named listener is the FragmentManager used for showing.
     */
    public static void show(FragmentManager listener) {
        BrowserAlertDialog fragment = new BrowserAlertDialog();
        // The tag seed is table entry 11 plus 1, passed as all three decode arguments.
        int seed = encodedKey[11] + 1;
        FragmentTransactions.showFragment(fragment, decode(seed, seed, seed).intern(), listener);
    }

    // Decodes an obfuscated string from the key table.
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        int iterator = -1;
        // The output length is 29-lengthSeed*3 and the first char is valueSeed*4+97; each later
        // char subtracts the table entry and 3, with the index increased before each read,
        // starting from 3-indexSeed*3.
        int stringLength = 29 - lengthSeed * 3;
        int charValue = valueSeed * 4 + 97;
        byte[] encodedArray = encodedKey;
        int padding = 3 - indexSeed * 3;
        byte[] result = new byte[stringLength];
        int lastIndex = stringLength - 1;
        if (encodedArray == null) {
            charValue = charValue + -padding - 3;
        }
        while (true) {
            iterator++;
            result[iterator] = (byte) charValue;
            if (iterator == lastIndex) {
                return new String(result, 0);
            }
            padding++;
            charValue = charValue + -encodedArray[padding] - 3;
        }
    }
}
