/*
 * Static pass-throughs to View and ValueAnimator methods for layer type, measuring, translation,
 * alpha, activation and saved state. Each method forwards its arguments unchanged and returns the
 * platform's result.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.view.View;

class ViewHelper {
    static long getFrameDelay() {
        // Frame delay in milliseconds. This is one global value shared by all ValueAnimator
        // instances.
        return ValueAnimator.getFrameDelay();
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }

    public static int getLayerType(View view) {
        return view.getLayerType();
    }

    /**
     * Returns the resolved size with state flags such as MEASURED_STATE_TOO_SMALL set when the
     * wanted size exceeds an AT_MOST spec.
     */
    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        return View.resolveSizeAndState(size, measureSpec, childMeasuredState);
    }

    /**
     * Returns the width with state bits packed in its high bits, so mask it before using it as
     * pixels.
     */
    public static int getMeasuredWidthAndState(View view) {
        return view.getMeasuredWidthAndState();
    }

    /**
     * Combines the width and height state bits into one int.
     */
    public static int getMeasuredState(View view) {
        return view.getMeasuredState();
    }

    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void jumpDrawablesToCurrentState(View view) {
        view.jumpDrawablesToCurrentState();
    }

    public static void setSaveFromParentEnabled(View view, boolean enabled) {
        // Passing false makes this view skip state save and restore when its parent dispatches
        // them.
        view.setSaveFromParentEnabled(enabled);
    }

    public static void setActivated(View view, boolean activated) {
        view.setActivated(activated);
    }
}
