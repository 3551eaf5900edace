/*
 * Runs one consent check as a task: it asks the settings object returned by the SignInCallback's
 * getSettings to resolve the account name against a single scope, then passes the boolean answer
 * to the callback's 難經本義. A RemoteException raised in either call is logged with Log.e and not
 * rethrown, so in that case the callback may get no answer.
 */
package app.core;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.signin.internal.zzf;

class ConsentCheckTask implements Runnable {
    private static final byte[] lookupTable = {45, 58, 112, 89, -18, 6, -3, 41, -33, 47, -37, 7, 8, -5, -2, 47, -32, 1, 8, -15, -4, 2, -1, 19, 36, -47, 25, 2, -7, 0, 15, -2, 5, 82, -80, 16, -6, 7, -4, 13, 82, -83, 19, 7, -5, 82, -76, 2, 7, 16, 2, -10, 4, 14, -1, 11, 75, -81, 9, 8, 1, 18, 1, 21, -14, -9, 0, 21, -9, 53, -48, 5, 16, 41, -40, 15, 3, 73, -63, 6, -7, 4, 14, 5, 2, -4};
    private static int tagKey = 159;
    final SignInClient.SignInCallback callbacks;
    final String accountName;
    final String scope;
    final zzf callback;

    ConsentCheckTask(SignInClient.SignInCallback signInCallback, String accountName, String scope, zzf callback) {
        this.callbacks = signInCallback;
        this.accountName = accountName;
        this.scope = scope;
        this.callback = callback;
    }

    // Rebuilds an obfuscated string from the lookup table.
    private static String decodeString(int value, int index, int length) {
        // The first output byte is 83 minus value, and offset starts four past index; each later
        // byte is the previous one plus four minus the table entry at the next offset.
        int current = 83 - value;
        int offset = index + 4;
        byte[] table = lookupTable;
        int pos = 0;
        // The result is always length * 52 + 16 bytes long, and each byte read moves offset
        // forward, so index must leave enough of the table for every step.
        int size = length * 52 + 16;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            current = current + -offset + 4;
        }

        while (true) {
            offset++;
            out[pos] = (byte) current;
            if (pos == last) {
                // The String(byte[], int) constructor turns each byte into one char with a high
                // byte of zero.
                return new String(out, 0);
            }

            pos++;
            current = current + -table[offset] + 4;
        }
    }

    @Override
    public void run() {
        try {
            boolean allowed = callbacks.getSettings().resolve(this.accountName, this.scope);
            this.callback.難經本義(allowed);
        } catch (RemoteException error) {
            // Tag and message both come from decodeString with arguments read from lookupTable,
            // and intern returns the pooled instance of each.
            Log.e(decodeString(lookupTable[29], lookupTable[22], lookupTable[29]).intern(), decodeString(lookupTable[17], lookupTable[53], lookupTable[17]).intern(), error);
        }

    }
}
