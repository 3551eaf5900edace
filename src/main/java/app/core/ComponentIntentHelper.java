/*
 * Builds an Intent aimed at a given ComponentName through an implementation that the static
 * initializer chooses once by SDK version. From API 11 the work goes to
 * ComponentIntentCompat.createIntent, and IntentImplApi15 inherits that path without change. Below
 * API 11, IntentImplBase creates an Intent whose action and added category are strings rebuilt by
 * its own decode, then sets the component on it.
 */
package app.core;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

public class ComponentIntentHelper {

    /**
     * Every branch of the static block assigns this field before any call can reach it, so
     * createIntent always has an implementation.
     */
    private static IntentImpl impl = null;

    static {
        if(Build.VERSION.SDK_INT >= 15) {
            impl = new IntentImplApi15();
        } else if(Build.VERSION.SDK_INT >= 11){
            impl = new IntentImplApi11();
        } else {
            impl = new IntentImplBase();
        }
    }

    /**
     * Empty subclass: on API 15 and up it behaves exactly as IntentImplApi11.
     */
    static class IntentImplApi15 extends IntentImplApi11 {

    }

    static class IntentImplApi11 extends IntentImplBase {
        @Override
        public Intent createIntent(ComponentName componentName) {
            return ComponentIntentCompat.createIntent(componentName);
        }
    }

    static class IntentImplBase implements IntentImpl {
        private static final byte[] encodedData = {76, 8, -127, 29, -21, 2, -22, -5, -2, -3, 46, -67, -13, -14, 7, -17,
                -14, 62, -61, -6, -27, 7, -10, -16, -11, -15, 67, -38, 3, -28, -1, 3, -13, -5, -21, -21, 2, -22, -5, -2,
                -3, 46, -67, -13, -14, 7, -17, -14, 62, -59, -10, -25, 3, -14, -7, 56, -39, 4, -16, -13};
        private static int state = 254;

        @Override
        public Intent createIntent(ComponentName componentName) {
            int key;
            // The action string comes from decode with keys derived from table entry 30, and the
            // component is set on that Intent afterwards.
            Intent result = new Intent(decode(key = -encodedData[30], key - 1, -encodedData[30]).intern());
            result.setComponent(componentName);
            // One more than entry 30, used as all three decode keys for the category string.
            int categoryKey = encodedData[30] + 1;
            result.addCategory(decode(categoryKey, categoryKey, categoryKey).intern());
            return result;
        }

        // Rebuilds a string from the encoded byte table.
        private static String decode(int offsetKey, int valueKey, int lengthKey) {
            int index = 0;
            // lengthKey 2 gives 20 characters, 5 gives 2, and 6 or more gives a negative size that
            // throws at the allocation.
            int length = 32 - lengthKey * 6;
            // Each step of offsetKey moves the start 31 entries further along the table.
            int position = offsetKey * 31 + 4;
            byte[] data = encodedData;
            int value = valueKey * 4 + 97;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                int previous = position;
                position++;
                value = previous + -last - 8;
            }
            while (true) {
                out[index] = (byte) value;
                if (index == last) {
                    return new String(out, 0);
                }
                index++;
                byte delta = data[position];
                position++;
                // Each next byte subtracts the table entry and 8 from the previous value,
                // truncated to 8 bits when stored; the String constructor then maps each byte to
                // one char.
                value = value + -delta - 8;
            }
        }
    }

    interface IntentImpl {
        Intent createIntent(ComponentName componentName);
    }

    public static Intent createIntent(ComponentName componentName) {
        // Delegates to the implementation chosen for this SDK level.
        return impl.createIntent(componentName);
    }
}
