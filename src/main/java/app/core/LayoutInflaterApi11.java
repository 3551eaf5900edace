/*
 * Installs a view-creation factory on a LayoutInflater. The factory is wrapped in a Factory2, set
 * through the public setter, and then also written into a private field of the inflater by
 * reflection. The field is looked up once per process and cached in static state. Lookup and write
 * failures are logged, not thrown, so inflation goes on with whatever factory the setter left.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;

class LayoutInflaterApi11 {

    static void installFactory(LayoutInflater inflater, InflaterFactory factory) {
        FactoryWrapper wrapper = factory != null ? new FactoryWrapper(factory) : null;
        // setFactory2 throws IllegalStateException if this inflater already has a factory.
        inflater.setFactory2(wrapper);
        // The factory read back can differ from the wrapper. If it implements Factory2, that
        // factory is the one written by reflection; otherwise the wrapper is.
        LayoutInflater.Factory currentFactory = inflater.getFactory();
        if (currentFactory instanceof LayoutInflater.Factory2) {
            LayoutInflaterApi11.installFactory2(inflater, (LayoutInflater.Factory2) currentFactory);
        } else {
            LayoutInflaterApi11.installFactory2(inflater, wrapper);
        }
    }

    // Writes the factory straight into the inflater's private field via reflection
    static void installFactory2(LayoutInflater inflater, LayoutInflater.Factory2 factory2) {
        // The lookup runs at most once. The flag is set even when the field is missing, so later
        // calls go straight to the null check and write nothing.
        if (!attemptFactoryReflection) {
            try {
                mFactoryField = LayoutInflater.class.getDeclaredField(decodeString(53, 50, 57));
                mFactoryField.setAccessible(true);
            }
            catch (NoSuchFieldException e) {
                Log.e(decodeString(encodedStrings[143], encodedStrings[10], 165), new StringBuilder().append(decodeString(encodedStrings[27], 40 | encodedStrings[27], encodedStrings[141])).append(LayoutInflater.class.getName()).append(decodeString(encodedStrings[87] - 1, encodedStrings[96], 65 | encodedStrings[96])).toString(), e);
            }
            attemptFactoryReflection = true;
        }
        if (mFactoryField != null) {
            try {
                // An access failure is only logged, and the inflater keeps the factory set by the
                // public setter.
                mFactoryField.set(inflater, factory2);
            }
            catch (IllegalAccessException e) {
                Log.e(decodeString(encodedStrings[143], encodedStrings[10], 165), new StringBuilder().append(decodeString(encodedStrings[96], 43 | encodedStrings[96], 104)).append(inflater).append(decodeString(encodedStrings[87] - 1, encodedStrings[96], 65 | encodedStrings[96])).toString(), e);
            }
        }
    }

    // Rebuilds a string from the delta-encoded table
    private static String decodeString(int count, int size, int offset) {
        byte[] data = encodedStrings;
        int value = size + 59;
        int total = 62 - count;
        byte[] buffer = new byte[total];
        int index = 0;
        // The first byte is size + 59 and the length is 62 - count. pos advances before each read,
        // so the first step uses index offset + 5, and each further byte adds the table entry
        // minus 2.
        int pos = offset + 4;
        if (data == null) value = value + pos - 2;
        while (true) {
            buffer[index++] = (byte) value;
            pos++;
            if (index == total) break;
            value += data[pos] - 2;
        }
        return new String(buffer, 0).intern();
    }

    private static Field mFactoryField;

    private static boolean attemptFactoryReflection;

    static class FactoryWrapper extends LayoutInflaterBase.ClassicEntry implements LayoutInflater.Factory2 {
        FactoryWrapper(InflaterFactory factory) {
            super(factory);
        }

        @Override
        public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
            // The Factory2 callback also receives the parent view. It forwards all four arguments
            // to the delegate held by the superclass and returns that delegate's view.
            return delegate.createView(view, name, context, attrs);
        }
    }

    private static final byte[] encodedStrings = new byte[]{96, 48, -114, -31, 11, 5, -13, 4, -16, 20, 17, -44, 29, 4, 19, -3, 5, 9, -69, -16, 37, 46, 8, -7, -6, -66, 80, 3, 7, -82, 72, 5, 7, -8, -66, 72, 5, -2, 9, -6, -66, 9, 72, -37, 29, 4, 19, -3, 5, 9, -69, -9, -5, 81, 1, -76, 69, 11, -9, 20, 2, -81, -37, 29, 4, 19, -3, 5, 9, -69, -25, 75, 7, -6, 8, -9, 21, -9, 8, 1, -76, 79, -10, 26, -87, 74, -5, 23, -15, -67, 87, -5, -7, 21, -6, -9, 0, 19, -13, 1, -66, 84, -11, 16, 4, -7, 10, 1, -67, 11, 5, -13, 4, -16, 20, 17, -44, 29, 4, 19, -3, 5, 9, -69, -16, 69, 14, 8, -7, -6, -66, 80, 3, 7, -82, 85, -12, 17, -82, 86, -10, -1, -67, 40, 29, 4, 19, -3, 5, 9, -69, -16, 81, 1, -76, 46, 23, 26, -8, 8, 1, -41, 39, -6, 8, -9, 21, -13, 15, -80, 23, 26, -8, 8, 1, -41, 39, -6, 8, -9, 21, -13, 15, -45, 46, 0, 5, -13, 21, -42, -3};
    private static int encodedOffset = 225;

}
