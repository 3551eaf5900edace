/*
 * Contract for a drawable wrapper that accepts a tint color, tint list and tint mode, and gets or
 * replaces its wrapped drawable.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public interface TintableDrawable {

    void setTint(int tintColor);

    void setTintList(ColorStateList tint);

    void setTintMode(PorterDuff.Mode tintMode);

    Drawable getWrappedDrawable();

    void setWrappedDrawable(Drawable wrappedDrawable);
}
