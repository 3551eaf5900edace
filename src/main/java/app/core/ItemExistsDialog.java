/*
 * Tells the user an anti-spam entry already exists and offers to change it. It is built with
 * newInstance from the edit dialog's state and from-settings flag, and onCreate reads both back
 * from the arguments. The change button reopens AntiSpamEditDialog with the same values, so the
 * masks typed before the clash appear again.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvania.hero.R;

public class ItemExistsDialog extends TrackedActivity
        implements DialogInterface.OnClickListener {

    public static final String TAG = ItemExistsDialog.class.getSimpleName();

    private AntiSpamEditDialog.AntiSpamDialogState item;
    private boolean fromSettings;
    private static final byte[] lookupBytes = {49, -91, 81, 34, 22, -1, 1, -14, 1, 23, -11, 18, 3, -8, 8, -4, 15, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3, 15, 0, 1, -11, 23, -11, 18, 3, -8, 8, -4, 15};
    private static int seed = 66;


    public ItemExistsDialog() {
    }

    public static ItemExistsDialog newInstance(AntiSpamEditDialog.AntiSpamDialogState item, boolean fromSettings) {
        ItemExistsDialog dialog = new ItemExistsDialog();

        Bundle args = new Bundle();
        int itemKeySize = -lookupBytes[ 15 ];
        // Keys are rebuilt from the table. onCreate uses the same arithmetic, so the two must stay
        // in step.
        args.putParcelable( decode( 30, itemKeySize, itemKeySize | 0x20 ).intern(), item );
        byte settingsKeyStart = lookupBytes[ 35 ];
        int settingsKeySize = settingsKeyStart + 5;
        args.putBoolean( decode( settingsKeyStart, settingsKeySize, settingsKeySize | 0x20 ).intern(), fromSettings );

        dialog.setArguments( args );

        return dialog;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();

        // Arguments are required; without them the edit form cannot be rebuilt.
        if ( args == null )
            throw new IllegalArgumentException( decode( lookupBytes[ 11 ] - 1, lookupBytes[ 35 ], lookupBytes[ 35 ] ).intern() );

        int itemKeySize = -lookupBytes[ 15 ];
        this.item = args.getParcelable( decode( 30, itemKeySize, itemKeySize | 0x20 ).intern() );
        byte settingsKeyStart = lookupBytes[ 35 ];
        int settingsKeySize = settingsKeyStart + 5;
        // Unlike the edit dialog's reads, a missing flag here defaults to false.
        this.fromSettings = args.getBoolean( decode( settingsKeyStart, settingsKeySize, settingsKeySize | 0x20 ).intern() );
    }

    @Override
    public Dialog createDialog( Bundle savedInstanceState ) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder( getActivity() );

        builder.setTitle( R.string.str_antispam_list_item_already_exists_title );
        builder.setMessage( R.string.str_antispam_list_item_already_exists );

        // Cancel has no listener, so it only closes the dialog.
        builder.setNegativeButton( R.string.str_antispam_list_item_cancel_button, null );
        builder.setPositiveButton( R.string.str_antispam_list_item_change_button, this );

        return builder.create();
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        // Only the change button uses this listener, so which is not checked.
        AntiSpamEditDialog.newInstance( item, fromSettings )
                .show( getFragmentManager(), AntiSpamEditDialog.TAG );
    }

    @Override
    public String getTrackingName() {
        return getString( R.string.sn_antispam_already_exists );
    }

    // Decodes an obfuscated string from the byte table.
    private static String decode( int start, int size, int base ) {
        // Output length is 18 minus size. The first byte is base plus 65, and each later byte adds
        // the table entry from index 34 minus start onward, then subtracts 3.
        int pos = 34 - start;
        int current = base + 65;
        byte out[] = new byte[ 18 - size ];
        int n = -1;
        if ( lookupBytes == null ) {
            current = (pos + current) - 3;
            ++pos;
        }
        do {
            out[ ++n ] = (byte) current;
            if ( n == out.length - 1 ) break;
            current = (current + lookupBytes[ pos ]) - 3;
            ++pos;
        } while ( true );
        return new String( out, 0 );
    }

}
