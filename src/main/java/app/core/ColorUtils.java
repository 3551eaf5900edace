package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Colour and view helpers that hide the differences between Android versions.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static int resolveColor(Context context, int colorResId) {
        return getColor(context, colorResId);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }

    /**
     * Makes the view ignore touches while another window covers it, so an overlay cannot click
     * through the screen unseen.
     */
    public static void applyFlag(View view, boolean filterTouches) {
        view.setFilterTouchesWhenObscured(filterTouches);
    }
}
