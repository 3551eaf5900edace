package app.core;

import android.graphics.drawable.Drawable;

/**
 * <p>Helper for accessing {@link android.graphics.drawable.Drawable Drawable} mirroring.</p>
 */
class DrawableMirrorCompat {
    /**
     * Sets whether the drawable's content is mirrored automatically based on the layout direction.
     */
    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        // setAutoMirrored and isAutoMirrored exist only from API 19, and this class does no level
        // check.
        drawable.setAutoMirrored(mirrored);
    }

    /**
     * Indicates whether this drawable will change its appearance based on a layout direction change.
     *
     * @return the drawable's {@code isAutoMirrored()} value
     */
    public static boolean isAutoMirrored(Drawable drawable) {
        return drawable.isAutoMirrored();
    }

    /**
     * <p>Wraps a Drawable in a {@link WrappedDrawable} if it is not one already.</p>
     */
    public static Drawable wrap(Drawable drawable) {
        // Avoids double wrapping, so a drawable that is already a WrappedDrawable is returned as
        // the same instance.
        if (!(drawable instanceof WrappedDrawable)) {
            return new WrappedDrawable(drawable);
        }
        return drawable;
    }
}
