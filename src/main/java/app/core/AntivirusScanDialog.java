/*
 * Builds a cancelable list dialog with one two-line row per AntivirusScanType, showing a name and
 * a description from string resources. Tapping a row hands the scan type array and the tapped
 * position to ScanTypeClickListener, which publishes that type's scan event and closes the dialog.
 * The negative button only closes it. show() creates the fragment and displays it under a tag
 * built by decode.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.antivirus.AntivirusScanType;
import com.evvania.hero.R;
import android.support.v4.app.FragmentManager;

public final class AntivirusScanDialog extends BaseDialogFragment {
    private static final byte[] ENCODED = {50, -23, -93, 121, 9, -5, -20, 58, -61, -12, -14, -7, -11, 7, -20, 62, -62,
            -12, 1, -18, -10, 1};
    private static int seed = 42;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.str_main_menu_av_scan_dial_title);
        builder.setNegativeButton(R.string.str_main_menu_av_scan_dial_cancel, null);
        AntivirusScanType[] scanTypes = AntivirusScanType.values();
        CharSequence[] names = new CharSequence[scanTypes.length];
        CharSequence[] descriptions = new CharSequence[scanTypes.length];
        // Rows are filled in values() order, so a row position is also the index into scanTypes
        // that the click listener uses.
        for (int i = 0; i < scanTypes.length; i++) {
            names[i] = getString(scanTypes[i].getNameResId());
            descriptions[i] = getString(scanTypes[i].getDescriptionResId());
        }
        builder.setAdapter(new TwoLineAdapter(getActivity(), names, descriptions,
                R.layout.kl_select_dialog_item_with_subtitle), new ScanTypeClickListener(this, scanTypes));
        return builder.create();
    }

    public static void show(FragmentManager actionCallback) {
        AntivirusScanDialog dialog = new AntivirusScanDialog();
        int seedValue = ENCODED[18] - 1;
        dialog.showDialog(actionCallback, decode(seedValue, seedValue, seedValue).intern());
    }

    // Decodes an obfuscated string stored in ENCODED.
    private static String decode(int lengthArg, int indexArg, int valueArg) {
        // Each output char is the running value, and the next value subtracts data[index] and 7
        // from it. For example, lengthArg 3 yields a 25-char string. new String(bytes, 0) maps
        // each byte to a char with a zero high byte, so no charset is involved.
        int value = valueArg * 2 + 115;
        int length = lengthArg * 2 + 19;
        int index = indexArg * 4 + 4;
        byte[] data = ENCODED;
        int pos = 0;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + -value - 7;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0);
            }
            value = value + -data[index] - 7;
            index++;
        }
    }
}
