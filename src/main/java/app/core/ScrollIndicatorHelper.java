/*
 * Forwards to View.setScrollIndicators, which exists from API level 23 and changes only the
 * indicator bits that mask selects.
 */
package app.core;

import android.view.View;

class ScrollIndicatorHelper {
    public static void setScrollIndicators(View view, int indicators, int mask) {
        view.setScrollIndicators(indicators, mask);
    }
}
