package app.core;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

class CompoundButtonApi23 {
    /**
     * CompoundButton.getButtonDrawable exists only from API 23, so callers must check the SDK
     * level first.
     */
    static Drawable getButtonDrawable(CompoundButton compoundButton) {
        return compoundButton.getButtonDrawable();
    }
}
