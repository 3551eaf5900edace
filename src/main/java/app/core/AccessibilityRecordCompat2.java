/*
 * Static helpers that let code hold an accessibility record as a plain Object. obtain() creates
 * one through AccessibilityRecord.obtain(). Each setter casts its argument back to
 * AccessibilityRecord and calls the matching platform setter, so passing any other type throws
 * ClassCastException.
 */
package app.core;

import android.view.accessibility.AccessibilityRecord;

class AccessibilityRecordCompat2 {
    public static Object obtain() {
        return AccessibilityRecord.obtain();
    }

    public static void setFromIndex2(Object record, int index) {
        ((AccessibilityRecord) record).setFromIndex(index);
    }

    public static void setItemCount2(Object record, int count) {
        ((AccessibilityRecord) record).setItemCount(count);
    }

    public static void setScrollX2(Object record, int scrollX) {
        ((AccessibilityRecord) record).setScrollX(scrollX);
    }

    public static void setScrollY2(Object record, int scrollY) {
        ((AccessibilityRecord) record).setScrollY(scrollY);
    }

    public static void setScrollable2(Object record, boolean scrollable) {
        ((AccessibilityRecord) record).setScrollable(scrollable);
    }

    public static void setToIndex2(Object record, int index) {
        ((AccessibilityRecord) record).setToIndex(index);
    }

}
