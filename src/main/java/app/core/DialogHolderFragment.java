package app.core;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Fragment that shows a dialog built in advance. Cancel events go to an optional listener.
 */
public class DialogHolderFragment extends DialogFragment {
    private static final byte[] encodedData = {55, 59, 28, -124, 35, 18, 5, 6, 10, -79, 73, 10, 15, 2, 1, -6, 29, -84, 83, 12, -4, 5, -71, 73, 10, -3, 16, 8, -3};
    private static int decodeSeed = 44;

    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    // Decodes an entry of the encoded string table.
    private static String decodeString(int offset, int count, int shift) {
        // The output length is shift * 4 + 26. Callers here pass the same value for all three
        // arguments.
        int index_next = 3 - offset * 2;
        int fragment_length = shift * 4 + 26;
        int index_alt = 67 - count * 4;
        int index = -1;
        byte data[] = encodedData;
        byte fragment_chars_bytes[] = new byte[fragment_length];
        int end_fragment_length = fragment_length - 1;

        if (data == null) {
            index_alt = index_next + index_alt - 5;
        }
        int index_saved = index_next;
        int index_next_saved = index_alt;
        while (true) {
            fragment_chars_bytes[++index] = (byte) (index_next_saved);
            int currentChar = index;
            if (currentChar == end_fragment_length) {
                break;
            } else {
                index_saved++;
                index_next_saved += (data[index_saved]) - 5;

            }

        }
        return new String(fragment_chars_bytes, 0);
    }

    public static DialogHolderFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        DialogHolderFragment fragment = new DialogHolderFragment();

        // The dialog is checked against null before any of its listeners are touched.
        Dialog checkedDialog = Preconditions.checkNotNull(dialog, decodeString(encodedData[14] - 1, encodedData[14] - 1, encodedData[14] - 1).intern());
        // Any listeners already on the dialog are removed, so cancelling reaches the caller only
        // through this fragment's onCancel.
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        fragment.dialog = checkedDialog;
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }

        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the fragment is recreated without newInstance, dialog is null. Turning off
        // showsDialog stops the fragment from trying to display it.
        if (this.dialog == null) {
            this.setShowsDialog(false);
        }

        return this.dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
