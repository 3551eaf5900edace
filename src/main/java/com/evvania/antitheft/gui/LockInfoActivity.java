/*
 * Shows a message dialog built from four strings carried in the launching Intent. createIntent
 * stores a title, two messages and a description as extras, and onCreate reads them back and
 * passes them to MessageDialogFragment2. Every extra key and the dialog tag come from decodeString
 * and the lookupBytes table at run time, so the writer and the reader must keep passing the same
 * arguments.
 */
package com.evvania.antitheft.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvania.hero.R;

import app.core.MessageDialogFragment2;
import app.core.StateRestoreActivity;

public class LockInfoActivity extends StateRestoreActivity {

	
    /**
     * Builds the Intent a caller uses to start this activity; any null value is stored as is and
     * reads back as null in onCreate.
     */
    public static Intent createIntent(Context context,
                                      String title,
                                      String message1,
                                      String description,
                                      String message2) {

        Intent intent = new Intent(context, LockInfoActivity.class);
        
        // Each key call here must match its read in onCreate argument for argument, or that extra
        // reads back as null.
        intent.putExtra(decodeString(lookupBytes[3], lookupBytes[3] | 58, lookupBytes[3]),
                title);
        intent.putExtra(decodeString(lookupBytes[3], lookupBytes[3] | 46, lookupBytes[26]),
                message1);
        intent.putExtra(decodeString(lookupBytes[3], lookupBytes[8], lookupBytes[60]),
                description);
        intent.putExtra(decodeString(lookupBytes[3], lookupBytes[3] | 68, lookupBytes[86]),
                message2);
        
        return intent;
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_lock_info);
        
        // Shows the dialog only on a fresh start; on recreation the fragment manager restores the
        // dialog it already holds, and showing it again would add a second copy.
        if (savedInstanceState == null) {
        
            final Intent intent = getIntent();
            
            String title = intent.getStringExtra(decodeString(lookupBytes[3], lookupBytes[3] | 58, lookupBytes[3]));
            String message1 = intent.getStringExtra(decodeString(lookupBytes[3], lookupBytes[3] | 46, lookupBytes[26]));
            String description = intent.getStringExtra(decodeString(lookupBytes[3], lookupBytes[8], lookupBytes[60]));
            String message2 = intent.getStringExtra(decodeString(lookupBytes[3], lookupBytes[3] | 68, lookupBytes[86]));
            
            MessageDialogFragment2 messageDialog = MessageDialogFragment2.newInstance(title, message1, description, message2);
            messageDialog.show(getSupportFragmentManager(), decodeString(-lookupBytes[32], lookupBytes[32], lookupBytes[86]));
            
        }
        
    }
    
    
    private static int magicSeed = 146;

    /**
     * Lookup bytes.
     */
    private static final byte[] lookupBytes = {7, -22, -128, 0, -5, 10, -10, -22, 20,
        -7, 6, -11, -18, 23, -14, 15, -8, -8, 6, -11, -8, -13, 9, 17, -8, -21, 2, 0,
        15, 0, -5, -21, -1, -2, 3, -1, 13, -7, -7, -12, 4, 2, -12, -2, 18, -7, -7, 6,
        -13, -5, 6, -21, 2, 0, 15, 0, -16, 6, -16, -2, 16, -8, 0, -21, 2, 0, 15, 0,
        -23, 9, -13, 6, 5, -21, 2, 0, 15, 0, -5, -21, -1, -2, 3, -1, 13, -21, 11, -16,
        12, -17, 19, -19, 5, -7};

    /**
     * Decodes an obfuscated string from the lookup bytes.
     */
    private static String decodeString(final int salt,
                                                     final int multiplier,
                                                     final int key) {

        // Builds key + 11 characters, each the low byte of a running state. The first is 101 -
        // salt * 25, and each later one subtracts lookupBytes[position] plus 2, with position
        // starting at multiplier + 5 and rising by one. For example, key 0 gives 11 characters
        // taken from 10 table entries.
        int state = 101 - salt * 25;
        int length = key + 11;
        int d = 0;
        byte[] table = lookupBytes;
        int position = multiplier + 4;
        byte[] b = new byte[length];
        if (table == null) {
            state = state + -length - 2;
        }
        while (true) {
            int index = d;
            position++;
            d++;
            b[index] = (byte) state;
            if (d == length) {
                // The String constructor with high byte 0 maps each byte to one char, and
                // interning lets repeated calls share one instance.
                return new String(b, 0).intern();
            }
            state = state + -table[position] - 2;
        }

    }
    
}
