/*
 * Reads the horizontal margins of layout params through an implementation chosen once, at class
 * load, from the running SDK level. On API 17 and later the left and right getters delegate to
 * MarginCompat's start and end getters; earlier releases read the raw leftMargin and rightMargin
 * fields.
 */
package app.core;

import android.os.Build;
import android.view.ViewGroup;

public class MarginCompat2
{
    static MarginImpl impl;
    
    static {
        // The check runs in a static initializer, so impl is set before any getter can be called
        // and stays fixed for the life of the class.
        if (Build.VERSION.SDK_INT >= 17) {
            MarginCompat2.impl = new MarginCompatApi17();
        }
        else {
            MarginCompat2.impl = new MarginCompatBase();
        }
    }
    
    public static int getLeftMargin(final ViewGroup.MarginLayoutParams params) {
        return MarginCompat2.impl.getLeftMargin(params);
    }
    
    public static int getRightMargin(final ViewGroup.MarginLayoutParams params) {
        return MarginCompat2.impl.getRightMargin(params);
    }
    
    static class MarginCompatApi17 implements MarginImpl
    {
        @Override
        public int getLeftMargin(final ViewGroup.MarginLayoutParams params) {
            return MarginCompat.getMarginStart(params);
        }
        
        @Override
        public int getRightMargin(final ViewGroup.MarginLayoutParams params) {
            return MarginCompat.getMarginEnd(params);
        }
    }
    
    static class MarginCompatBase implements MarginImpl
    {
        @Override
        public int getLeftMargin(final ViewGroup.MarginLayoutParams params) {
            return params.leftMargin;
        }
        
        @Override
        public int getRightMargin(final ViewGroup.MarginLayoutParams params) {
            return params.rightMargin;
        }
    }
    
    interface MarginImpl
    {
        int getLeftMargin(final ViewGroup.MarginLayoutParams p0);
        
        int getRightMargin(final ViewGroup.MarginLayoutParams p0);
    }
}
