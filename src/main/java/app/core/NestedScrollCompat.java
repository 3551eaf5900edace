/*
 * Forwards nested-scroll calls from a child view to its ViewParent, catching AbstractMethodError
 * so that a parent whose class lacks one of these interface methods at runtime does not crash the
 * scroll. Each wrapper makes one direct call. On failure it logs an error built from a shared tag
 * and prefix, the parent's toString, a shared middle part and a suffix specific to that method,
 * all rebuilt by decodeString from the static byte table. Wrappers that return a boolean report
 * false on failure, and the void ones simply return.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

class NestedScrollCompat {
    /**
     * Delta-encoded bytes shared by every decodeString call; each argument triple selects a start
     * position and length within it, so editing or reordering entries changes every string whose
     * range covers the edit.
     */
    private static final byte[] encodedTable = {118, 22, 95, -35, -6, 17, -10, 9, -9, -66, 81, 1, -25, 35, -3, 3, -32, 25, 16, 3, -13, 1, -15, 18, 17, -1, -1, 2, 21, -2, 20, -37, 19, 19, -11, 11, 8, -47, 46, 0, 5, -13, 21, -6, 17, -10, 9, -9, -66, 81, 1, -25, 35, -17, 19, 4, -36, 25, 16, 3, -13, 1, -15, 18, 17, -1, -1, 2, 21, -2, 20, -37, 19, 19, -11, 11, 8, -82, -6, 17, -10, 9, -9, -66, 81, 1, -30, 25, 16, 3, -13, 1, -18, 36, -11, -29, 40, -1, 7, -5, 70, 13, -8, 16, -81, 80, 3, 7, -82, 75, 6, 5, -2, -5, 10, -6, 11, 8, -82, 75, 7, 8, -13, 15, -10, -3, 4, 4, -67, -6, 17, -10, 9, -9, -66, 81, 1, -30, 25, 16, 3, -13, 1, -15, 18, 17, -1, -1, 2, -6, 17, -10, 9, -9, -66, 81, 1, -30, 25, 16, 3, -13, 1, -15, 18, 17, -1, -1, 2, -41, 36, 2, 4, 13, 6, -13, 1, -6, 17, -10, 9, -9, -66, 81, 1, -30, 25, 16, 3, -13, 1, -18, 36, -11, -16, 18, 17, -1, -1, 2, -6, 17, -10, 9, -9, -66, 81, 1, -30, 25, 16, 3, -13, 1, -28, 40, -1, 7, -5};
    /**
     * Not final, and every decode uses it as a bitmask, so assigning it a new value changes the
     * tags and messages of all wrappers at once.
     */
    private static int keyOffset = 237;

    /**
     * Returns the parent's answer on whether it joins the nested scroll; false on failure, so the
     * caller treats the parent as not taking part.
     */
    public static boolean startNestedScroll(ViewParent viewParent, View child, View target, int nestedScrollAxes) {
        try {
            return viewParent.onStartNestedScroll(child, target, nestedScrollAxes);
        } catch (AbstractMethodError e) {
            // The tag and the first two message pieces use identical arguments in every wrapper,
            // so all failures share one tag and common wording; only the last appended piece
            // differs per method.
            String tag = decodeString(encodedTable[1] + 1, 190 & keyOffset, encodedTable[40]);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decodeString(encodedTable[1] + 1, 150 & keyOffset, encodedTable[39]));
            stringBuilder.append(viewParent);
            stringBuilder.append(decodeString(95 & keyOffset, 118 & keyOffset, encodedTable[32]));
            stringBuilder.append(decodeString(encodedTable[39], encodedTable[39] | 0x9d, encodedTable[123]));
            // The throwable is logged with the message rather than rethrown, so scrolling goes on
            // without this parent.
            Log.e(tag, stringBuilder.toString(), e);
            return false;
        }
    }

    /**
     * Failure is only logged; the caller gets no sign that the parent never recorded the
     * acceptance.
     */
    public static void acceptNestedScroll(ViewParent viewParent, View child, View target, int nestedScrollAxes) {
        try {
            viewParent.onNestedScrollAccepted(child, target, nestedScrollAxes);
        } catch (AbstractMethodError e) {
            String tag = decodeString(encodedTable[1] + 1, 190 & keyOffset, encodedTable[40]);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decodeString(encodedTable[1] + 1, 150 & keyOffset, encodedTable[39]));
            stringBuilder.append(viewParent);
            stringBuilder.append(decodeString(95 & keyOffset, 118 & keyOffset, encodedTable[32]));
            stringBuilder.append(decodeString(encodedTable[39], encodedTable[39] | 0x33, encodedTable[23]));
            Log.e(tag, stringBuilder.toString(), e);
        }
    }

    /**
     * Ends the nested scroll on the parent; a failure is logged and otherwise ignored.
     */
    public static void stopNestedScroll(ViewParent viewParent, View target) {
        try {
            viewParent.onStopNestedScroll(target);
        } catch (AbstractMethodError e) {
            String tag = decodeString(encodedTable[1] + 1, 190 & keyOffset, encodedTable[40]);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decodeString(encodedTable[1] + 1, 150 & keyOffset, encodedTable[39]));
            stringBuilder.append(viewParent);
            stringBuilder.append(decodeString(95 & keyOffset, 118 & keyOffset, encodedTable[32]));
            stringBuilder.append(decodeString(encodedTable[39], encodedTable[39] | 0xc4, encodedTable[123] - 1));
            Log.e(tag, stringBuilder.toString(), e);
        }
    }

    /**
     * Passes the distances the child did and did not consume to the parent after the child has
     * scrolled.
     */
    public static void dispatchNestedScroll(ViewParent viewParent, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        try {
            viewParent.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        } catch (AbstractMethodError e) {
            String tag = decodeString(encodedTable[1] + 1, 190 & keyOffset, encodedTable[40]);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decodeString(encodedTable[1] + 1, 150 & keyOffset, encodedTable[39]));
            stringBuilder.append(viewParent);
            stringBuilder.append(decodeString(95 & keyOffset, 118 & keyOffset, encodedTable[32]));
            stringBuilder.append(decodeString(encodedTable[39], encodedTable[39] | 0x47, encodedTable[114]));
            Log.e(tag, stringBuilder.toString(), e);
        }
    }

    /**
     * The parent is expected to write the amounts it used into consumed; on failure nothing writes
     * to the array, so whatever the caller put there remains.
     */
    public static void dispatchNestedPreScroll(ViewParent viewParent, View target, int dx, int dy, int[] consumed) {
        try {
            viewParent.onNestedPreScroll(target, dx, dy, consumed);
        } catch (AbstractMethodError e) {
            String tag = decodeString(encodedTable[1] + 1, 190 & keyOffset, encodedTable[40]);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decodeString(encodedTable[1] + 1, 150 & keyOffset, encodedTable[39]));
            stringBuilder.append(viewParent);
            stringBuilder.append(decodeString(95 & keyOffset, 118 & keyOffset, encodedTable[32]));
            stringBuilder.append(decodeString(encodedTable[39], encodedTable[39] | 0x17, encodedTable[101]));
            Log.e(tag, stringBuilder.toString(), e);
        }
    }

    /**
     * Returns whether the parent consumed the fling; false on failure.
     */
    public static boolean dispatchNestedFling(ViewParent viewParent, View target, float velocityX, float velocityY, boolean consumed) {
        try {
            return viewParent.onNestedFling(target, velocityX, velocityY, consumed);
        } catch (AbstractMethodError e) {
            String tag = decodeString(encodedTable[1] + 1, 190 & keyOffset, encodedTable[40]);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decodeString(encodedTable[1] + 1, 150 & keyOffset, encodedTable[39]));
            stringBuilder.append(viewParent);
            stringBuilder.append(decodeString(95 & keyOffset, 118 & keyOffset, encodedTable[32]));
            stringBuilder.append(decodeString(encodedTable[39], encodedTable[39], encodedTable[7]));
            Log.e(tag, stringBuilder.toString(), e);
            return false;
        }
    }

    /**
     * Returns false on failure, meaning the parent did not consume the fling before the child
     * handled it.
     */
    public static boolean dispatchNestedPreFling(ViewParent viewParent, View target, float velocityX, float velocityY) {
        try {
            return viewParent.onNestedPreFling(target, velocityX, velocityY);
        } catch (AbstractMethodError e) {
            String tag = decodeString(encodedTable[1] + 1, 190 & keyOffset, encodedTable[40]);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decodeString(encodedTable[1] + 1, 150 & keyOffset, encodedTable[39]));
            stringBuilder.append(viewParent);
            stringBuilder.append(decodeString(95 & keyOffset, 118 & keyOffset, encodedTable[32]));
            stringBuilder.append(decodeString(encodedTable[39], encodedTable[39] | 0x7a, keyOffset & 0x1e));
            Log.e(tag, stringBuilder.toString(), e);
            return false;
        }
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decodeString(int valueKey, int indexKey, int lengthKey) {
        // Keys become positions by subtraction, so a larger indexKey starts reading earlier in the
        // table; an indexKey above 200 would give a negative index.
        int index = 200 - indexKey;
        // Output size is always lengthKey plus 11; for example lengthKey 0 still yields 11 bytes.
        int length = lengthKey + 11;
        // First output byte; every later byte is derived from the one before it.
        int value = 109 - valueKey;
        byte[] table = encodedTable;
        int pos = 0;
        byte[] out = new byte[length];
        if (table == null) {
            int previous = index;
            index++;
            value = previous + value - 2;
        }
        while (true) {
            // Storing before the length check means the initial value is always emitted. Each
            // following byte is the previous value plus the next table entry minus 2, cast to a
            // byte; for example, a previous value of 100 and a delta of 5 give 103.
            out[pos++] = (byte) value;
            if (pos == length) {
                // The hibyte constructor maps each byte to a char from 0 to 255 with no charset
                // involved; intern returns the canonical instance, so repeated decodes of one
                // message share a string.
                return new String(out, 0).intern();
            }
            // Only length minus 1 deltas are read, from index up to index plus length minus 2, so
            // the keys must keep that last position below the table size or an
            // ArrayIndexOutOfBoundsException is thrown.
            byte delta = table[index];
            index++;
            value = value + delta - 2;
        }
    }
}
