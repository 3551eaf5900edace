/*
 * Reads and sets the device-wide master auto-sync flag through ContentResolver. After a change it
 * sends a broadcast whose action is rebuilt by decodeText from the byte table. getInstance hands
 * out one shared object, created lazily.
 */
package com.evvania.privacyprotection;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class AutoSyncUtils
    implements Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * Being static, it is never written out with an instance, so the transient marker adds
     * nothing. getInstance fills it on first call without any locking.
     */
    private static transient AutoSyncUtils sInstance;

	public boolean getCurrentAutoSyncState(Context context) {
        return ContentResolver.getMasterSyncAutomatically();
	}

	public void toggleAutoSync(Context context, boolean autoSync) {
		ContentResolver.setMasterSyncAutomatically(autoSync);
		// The broadcast is sent only after the new flag value has been passed to ContentResolver.
		context.sendBroadcast(new Intent(decodeText(0, 0, 0).intern()));
	}

	public static AutoSyncUtils getInstance() {
		if (sInstance == null) {
			sInstance = new AutoSyncUtils();
		}
		return sInstance;
	}

    private static final byte[] encodedBytes = new byte[] {38, 6, 122, 22, -9, 5, 66, -48, -10, 13, -11, 6, 9, 8, 57, -66, -3, 14, 14, 56, -34, -3, 14, 14, -25, 31, -9, 4, 3, -14, 15, 2, 22, -16, 2, 5, -9, 31, -2, 10, -10, 10, 5, 4, };
    private static int decodeKey = 229;

    // Rebuilds a string from the encoded byte table.
    private static String decodeText(int indexOffset, int valueOffset, int lengthOffset) {
        byte[] encoded = encodedBytes;
        // With all offsets zero, the result has 41 chars and uses table entries from index 4
        // onward. Each later char is the previous value minus the current entry plus 3, cut to a
        // byte.
        int index = (indexOffset * 2) + 4;
        int length = 41 - (lengthOffset * 4);
        int position = -1;
        int value = 99 - (valueOffset * 2);
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (encoded == null) {
            value = index + (-value) + 3;
            index++;
        }
        while (true) {
            position++;
            decoded[position] = (byte) value;
            if (position == last) {
                // String(byte[], int) treats each byte as the low eight bits of a char whose high
                // byte is the second argument. Here that is 0, so every char falls in 0 to 255.
                return new String(decoded, 0);
            }
            value = value + (-encoded[index]) + 3;
            index++;
        }
    }
}
