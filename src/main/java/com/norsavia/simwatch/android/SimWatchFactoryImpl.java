package com.norsavia.simwatch.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.shared.iface.ServiceStateStorage;

import app.core.TelephonyImsiProvider;

/**
 * Supplies the core sim-watch factory with an IMSI provider backed by the system TelephonyManager.
 */
@PublicAPI
public class SimWatchFactoryImpl extends app.core.SimWatchFactoryImpl {
    private static final byte[] encodedStrings = {89, -83, 17, 127, 7, -8, 0, 8};
    private static int stringSeed = 166;

    public SimWatchFactoryImpl(ServiceStateStorage stateStorage, Context context) {
        super(context, stateStorage, new TelephonyImsiProvider((TelephonyManager) context.getSystemService(
                decodeString(encodedStrings[6], encodedStrings[6], encodedStrings[6]).intern())));
    }

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
        // Length is lengthKey * 3 + 5, and the first byte is valueKey * 4 + 112. Each next byte
        // subtracts data[pos] + 1, reading from offsetKey * 2 + 4 upward. The result is not
        // interned; the caller does that.
        byte[] data = encodedStrings;
        int value = valueKey * 4 + 112;
        int pos = offsetKey * 2 + 4;
        int length = lengthKey * 3 + 5;
        int index = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = pos;
            pos++;
            value = previous + -value - 1;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            byte delta = data[pos];
            index++;
            pos++;
            value = value + -delta - 1;
        }
    }
}
