/*
 * Gives a view a rounded-rectangle shadow background and keeps the view's sizing in step with it.
 * animate installs a ShadowMath as the view's background. Each FrameListener method then reaches
 * that drawable through getDrawable, changing its colour, radius, shadow size or enabled state.
 * Most setters call stop, which copies the drawable's minimum size and padding back onto the view.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

class RoundRectCardDelegate implements FrameListener {
    final RectF rect = new RectF();

    @Override
    public void cancelAll() {
        // drawCallback is static, so the new callback applies to every ShadowMath, not to one
        // view.
        ShadowMath.drawCallback = new DrawableCallback(this);
    }

    @Override
    public void animate(ShadowDelegate view, Context context, int color, float cornerRadius, float shadowSize, float maxShadowSize) {
        ShadowMath drawable = createDrawable(context, color, cornerRadius, shadowSize, maxShadowSize);
        drawable.setEnabled(view.isEnabled());
        view.setBackgroundDrawable(drawable);
        // This must come after setBackgroundDrawable, because stop reads the drawable back from
        // the view's background.
        stop(view);
    }

    ShadowMath createDrawable(Context context, int color, float radius, float shadowSize, float maxShadowSize) {
        return new ShadowMath(context.getResources(), color, radius, shadowSize, maxShadowSize);
    }

    @Override
    public void start(ShadowDelegate view) {
    }

    /**
     * Sizes are rounded up with ceil, so a fractional minimum such as 10.2 becomes 11 and the
     * shadow is not clipped. The padding comes from the drawable's shadow.
     */
    @Override
    public void stop(ShadowDelegate view) {
        Rect padding = new Rect();
        getDrawable(view).getShadowPadding(padding);
        ((View) view).setMinimumHeight((int) Math.ceil(getScale(view)));
        ((View) view).setMinimumWidth((int) Math.ceil(getAlpha(view)));
        view.setShadowPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    @Override
    public void reset(ShadowDelegate view) {
        getDrawable(view).setEnabled(view.isEnabled());
        stop(view);
    }

    @Override
    public void setVisibility(ShadowDelegate view, int visibility) {
        getDrawable(view).setColor(visibility);
    }

    @Override
    public void setTranslationX(ShadowDelegate view, float translationX) {
        getDrawable(view).setRadius(translationX);
        stop(view);
    }

    @Override
    public void setAlpha(ShadowDelegate view, float alpha) {
        getDrawable(view).setMaxShadowSize(alpha);
        stop(view);
    }

    @Override
    public float getAlpha(ShadowDelegate view) {
        return getDrawable(view).getMinWidth();
    }

    @Override
    public float getScale(ShadowDelegate view) {
        return getDrawable(view).getMinHeight();
    }

    @Override
    public void setScale(ShadowDelegate view, float scale) {
        // Unlike the other setters this does not call stop, so the view's minimum size and padding
        // are not refreshed here.
        getDrawable(view).setShadowSize(scale);
    }

    private ShadowMath getDrawable(ShadowDelegate view) {
        // The cast needs the background installed by animate; any other background type throws
        // ClassCastException.
        return (ShadowMath) view.getBackground();
    }
}
