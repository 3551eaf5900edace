/*
 * Casts an untyped object to AccessibilityRecord and forwards a maximum horizontal or vertical
 * scroll offset to it; any other object throws ClassCastException.
 */
package app.core;

import android.view.accessibility.AccessibilityRecord;

class AccessibilityRecordScrollHelper
{
    public static void setMaxScrollX2(final Object o, final int maxScrollX) {
        ((AccessibilityRecord)o).setMaxScrollX(maxScrollX);
    }
    
    public static void setMaxScrollY2(final Object o, final int maxScrollY) {
        ((AccessibilityRecord)o).setMaxScrollY(maxScrollY);
    }
}
