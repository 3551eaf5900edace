package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.hero.R;
import android.support.v4.app.FragmentManager;

public class AccountNotValidatedDialog extends BaseDialogFragment
{
    public static void show(FragmentManager callback)
    {
        AccountNotValidatedDialog accountNotValidatedDialog = new AccountNotValidatedDialog();
        // The dialog is added with a tag built by decode, and the callback is passed along with
        // it.
        FragmentTransactions.addFragment(accountNotValidatedDialog, decode(encodedTitle[4], encodedTitle[12], encodedTitle[12]).intern(), callback);
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState)
    {
        ThemedAlertDialog.AlertDialogBuilder dialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        // Back or an outside touch can dismiss the dialog, and it has only one button.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle(R.string.kis_dialogs_account_not_validated_title);
        dialogBuilder.setMessage(R.string.kis_dialogs_account_not_validated_body);
        dialogBuilder.setPositiveButton(R.string.kis_dialogs_account_not_validated_ok_button, null);
        return dialogBuilder.create();
    }
    private static byte encodedTitle[];
    private static int seed;

    static
    {
    		encodedTitle = (new byte[] {
    		8, -53, 65, -20, -1, 1, -11, -5,
    		8, -5, 72, -64, 0, -4, 72, -72,
    		22, -10, 4, 6, 4, -18, 16, 2,
    		56, -54, -4, 9, -10, -2, 9
    			}
    		);
    		seed = 32;
    }

    // Rebuilds an obfuscated string from the title table.
    private static String decode(int i, int j, int k)
    {
        // Output length is j * 4 + 28 and must be at least 1. The first byte is k * 3 + 97. Each
        // later byte is the previous value minus table[position] plus 1, with reads starting at
        // table[i + 5]. The caller interns the result.
        int position = i + 4;
        int length = j * 4 + 28;
        int index = 0;
        byte table[] = encodedTitle;
        int value = k * 3 + 97;
        byte out[] = new byte[length];
        int last = length - 1;
        if (table == null)
            value = value + -last + 1;
        do
        {
            out[index] = (byte) value;
            position++;
            if (index == last)
                return new String(out, 0);
            index++;
            value = value + -table[position] + 1;
        } while(true);
    }
}
