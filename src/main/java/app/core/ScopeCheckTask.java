/*
 * Runs one scope check as a task. The scopes list given by SignInCallback is copied into an
 * unmodifiable set and passed with the account name to the settings object's resolve. The result's
 * version and strict values are then wrapped in a GrantList that is handed to the callback's 難經本義.
 * A RemoteException raised inside run is logged with Log.e and not rethrown.
 */
package app.core;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.signin.internal.zzf;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ScopeCheckTask implements Runnable {
    private static final byte[] lookupTable = {8, -75, -68, -79, 15, 4, -2, 1, -19, -36, 47, -25, -2, 7, 0, -15, 2, -5, -82, 80, -16, 6, -7, 4, -13, -82, 83, -19, -7, 5, -82, 76, -2, -7, -16, -2, 10, -4, -14, 1, -11, -75, 63, 1, -7, -6, 4, -28, 14, 9, 0, -21, 9, -53, 48, -5, -16, 3, -1, -13, 13, -29, 15, -15, 2, -5, -82, 63, -6, 7, -4, -14, -5, -2, 4, 18, -6, 3, -41, 33, -47, 37, -7, -8, 5, 2, -47, 32, -1, -8};
    private static int tagKey = 33;
    final SignInClient.SignInCallback callbacks;
    /**
     * A raw List, so element types are not checked here; its contents are copied only when run
     * executes.
     */
    final List scopes;
    final String accountName;
    final zzf callback;

    ScopeCheckTask(SignInClient.SignInCallback signInCallback, List scopes, String accountName, zzf callback) {
        this.callbacks = signInCallback;
        this.scopes = scopes;
        this.accountName = accountName;
        this.callback = callback;
    }

    // Rebuilds an obfuscated string from the lookup table.
    private static String decodeString(int length, int index, int value) {
        byte[] table = lookupTable;
        int pos = 0;
        // The first byte is value + 82, and the table is read from 75 - index * 71 onward; each
        // next byte is the previous one plus the table entry plus four.
        int current = value + 82;
        int offset = 75 - index * 71;
        // The output always has length * 56 + 16 bytes.
        int size = length * 56 + 16;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            current = offset + last + 4;
            offset++;
        }

        while (true) {
            out[pos] = (byte) current;
            // pos is compared before it is incremented, so the loop stops right after writing
            // position size - 1.
            if (pos++ == last) {
                return new String(out, 0);
            }

            current = current + table[offset] + 4;
            offset++;
        }
    }

    @Override
    public void run() {
        try {
            AbstractDelegate.Callbacks callbacks = this.callbacks.getSettings();
            // Copying into a HashSet drops duplicate scopes and detaches the set from the list;
            // the unmodifiable wrapper makes any attempt by resolve to change it throw
            // UnsupportedOperationException.
            Set scopes = Collections.unmodifiableSet(new HashSet(this.scopes));
            AbstractDelegate.Callbacks.Result2 result = callbacks.resolve(this.accountName, scopes);
            GrantList grants = new GrantList(result.getVersion(), result.getStrict());
            this.callback.難經本義(grants);
        } catch (RemoteException error) {
            // The tag and the message use the same two table entries, swapped between the
            // length/index and value arguments.
            byte tagIndex = lookupTable[14];
            String tag = decodeString(tagIndex, tagIndex, lookupTable[7]).intern();
            byte messageIndex = lookupTable[7];
            Log.e(tag, decodeString(messageIndex, messageIndex, lookupTable[14]).intern(), error);
        }

    }
}
