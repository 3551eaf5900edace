/*
 * Opens the rate-us dialog as a fragment the first time the activity is created, using a tag
 * rebuilt from the byte table.
 */
package com.evvania.rateus.gui;

import android.os.Bundle;

import app.core.MonitoredActivity;
import app.core.RateUsDialog;

public class KMSRateUsActivity
	extends MonitoredActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After a recreation such as a rotation, the fragment manager restores the dialog already
		// shown. Showing it again here would stack a second copy.
		if (savedInstanceState == null) {
			RateUsDialog.newInstance().show(getSupportFragmentManager(), decodeText(0, 0, 0).intern());
		}
	}

    private static final byte[] encodedBytes = new byte[] {119, 45, 21, -89, -8, -12, 22, 23, -23, };
    private static int decodeKey = 86;

    // Rebuilds a string from the encoded byte table.
    private static String decodeText(int valueOffset, int indexOffset, int lengthOffset) {
        // With all offsets zero, this yields 6 chars. The index is advanced before each read, so
        // entries are taken from index 4 on. Each later char is the previous value minus the entry
        // plus 7.
        int value = (valueOffset * 3) + 82;
        byte[] encoded = encodedBytes;
        int length = (lengthOffset * 4) + 6;
        int index = 3 - (indexOffset * 4);
        int position = 0;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (encoded == null) {
            value = index + (-last) + 7;
        }
        while (true) {
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }
            index++;
            position++;
            value = value + (-encoded[index]) + 7;
        }
    }
}
