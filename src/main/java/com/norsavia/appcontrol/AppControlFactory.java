/*
 * Creates app-control rule items and holds one process-wide AppControl built from a
 * ServiceStateStorage and an Android Context. getInstance creates the control object lazily and
 * releaseInstance drops it, so the next getInstance after a release builds a fresh one. The
 * decoder at the end supplies the exception text used by createItem.
 */
package com.norsavia.appcontrol;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.appcategorizer.AppCategory;
import com.norsavia.appcontrol.impl.AppControlImpl;
import com.norsavia.appcontrol.impl.AppControlItemImpl;
import com.norsavia.shared.iface.ServiceStateStorage;

@PublicAPI
final public class AppControlFactory {
    /**
     * volatile so that a thread seeing a non-null value in the unlocked check also sees the fully
     * constructed object.
     */
    private static volatile AppControl instance = null;

    private AppControlFactory() {
    }

    public static AppControlItem createItem(String packageName, AppCategory category) {
        // An item needs at least one criterion: a package alone, a category alone, or both are
        // accepted.
        if (packageName == null && category == null) {
            throw new IllegalArgumentException(decryptString(0, 0, 0).intern());
        }

        AppControlItem item = new AppControlItemImpl(packageName, category);
        return item;
    }

    public static AppControl getInstance(ServiceStateStorage persistentStorage, Context context) {
        // Double-checked locking: the unlocked test skips the monitor once the instance exists,
        // and the second test inside the lock stops two racing threads from both constructing.
        // Once the instance exists, later calls return the same object and ignore their arguments.
        if (instance == null) {
            synchronized (AppControlFactory.class) {
                if (instance == null) {
                    instance = new AppControlImpl(persistentStorage, context);
                }
            }
        }
        return instance;
    }

    public static void releaseInstance() {
        // Only clears the reference, so anyone still holding the old AppControl keeps using it.
        instance = null;
    }

    private static int decodeKey = 228;
    private static final byte[] encodedText = new byte[]{
            0x0b, (byte) 0xe0, (byte) 0x86, (byte) 0xf8, 0x31, 0x09, (byte) 0xf8, (byte) 0xbc, 0x54, (byte) 0xf5,
            0x06, 0x0c, (byte) 0xfa, 0x0a, 0x02, (byte) 0xbf, 0x52, (byte) 0xf7, 0x10, (byte) 0xfc,
            (byte) 0xbf, 0x45, 0x11, (byte) 0xfa, (byte) 0xc0, 0x47, 0x02, 0x17, (byte) 0xf5, 0x06,
            0x0c, 0x07, 0x0b, (byte) 0xab, 0x47, 0x02, 0x11, (byte) 0xbd, 0x51, (byte) 0xb0, 0x46,
            0x07, (byte) 0xbf, 0x52, 0x0b, (byte) 0xfb, 0x04};

    // Decodes a string from encodedText, each byte derived from the previous one.
    private static String decryptString(int positionShift, int keyShift, int lengthShift) {
        int i = 0;
        int decKey = 0x42 - keyShift * 0x03;
        int length = lengthShift * 0x04 + 0x2c;
        // With the zero shifts passed by createItem, the result is 44 characters, and the first
        // byte read is encodedText[4] because pos is incremented before each read.
        int pos = 0x03 - positionShift * 0x04;
        byte[] in = encodedText;
        byte[] encoded = new byte[length];
        int j = length - 1;

        if (in == null) {
            decKey = j + pos - 0x04;
        }

        for (; ; ) {
            encoded[i] = (byte) decKey;
            pos++;

            // The first character comes from the starting key alone, and each later one adds the
            // next table byte minus 4. So 44 characters consume indices 4 through 46, the last
            // element.
            if (i++ == j)
                break;

            decKey = decKey + in[pos] - 0x04;
        }

        // The String(byte[], int) constructor uses 0 as the high byte, so each char equals its
        // byte value in the range 0 to 255.
        return new String(encoded, 0);
    }
}
