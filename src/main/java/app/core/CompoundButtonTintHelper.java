/*
 * Tints a compound button's check drawable from layout attributes or from later setter calls. The
 * setters store a value and a has-flag, then applyButtonTint wraps, tints and reinstalls the
 * button's current drawable. toggleUpdateSkip and compensateWidth are hooks the owning button
 * calls when its drawable changes and when it measures its width.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

class CompoundButtonTintHelper {

    private final CompoundButton button;
    private final ContextResourceHelper drawableManager;

    private ColorStateList tintList = null;
    private PorterDuff.Mode tintMode = null;

    private boolean skipUpdate;
    /**
     * The has-flags separate unset from set-to-null: after setSupportButtonTintList(null), a null
     * tint list is applied rather than skipped.
     */
    private boolean hasTintList = false;
    private boolean hasTintMode = false;

    CompoundButtonTintHelper(CompoundButton compoundButton, ContextResourceHelper drawableManager) {
        this.button = compoundButton;
        this.drawableManager = drawableManager;
    }

    void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = button.getContext().obtainStyledAttributes(attrs, android.support.v7.appcompat.R.styleable.CompoundButton, defStyleAttr, 0);

        try {
            int buttonResId;
            // A resource id of 0 is not a usable reference, so the button keeps its current
            // drawable.
            if (a.hasValue(android.support.v7.appcompat.R.styleable.CompoundButton_android_button)
                    && (buttonResId = a.getResourceId(android.support.v7.appcompat.R.styleable.CompoundButton_android_button, 0)) != 0) {
                button.setButtonDrawable(drawableManager.getDrawable(buttonResId));
            }

            if (a.hasValue(android.support.v7.appcompat.R.styleable.CompoundButton_buttonTint)) {
                CompoundButtonCompat2.setButtonTintList(button, a.getColorStateList(android.support.v7.appcompat.R.styleable.CompoundButton_buttonTint));
            }

            if (a.hasValue(android.support.v7.appcompat.R.styleable.CompoundButton_buttonTintMode)) {
                CompoundButtonCompat2.setButtonTintMode(button,
                        BlendModes.toPorterDuffMode(a.getInt(android.support.v7.appcompat.R.styleable.CompoundButton_buttonTintMode, -1), null));
            }
        }
        finally {
            a.recycle();
        }
    }

    void setSupportButtonTintList(ColorStateList tint) {
        tintList = tint;
        hasTintList = true;

        applyButtonTint();
    }

    void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        hasTintMode = true;

        applyButtonTint();
    }

    // Guards against re-entry when applyButtonTint sets the drawable itself
    void toggleUpdateSkip() {
        // Alternates per call: a call with the flag clear sets it and tints, and the next call
        // only clears it, so one reinstall does not set off another.
        if (skipUpdate) {
            skipUpdate = false;
        } else {
            skipUpdate = true;
            applyButtonTint();
        }
    }

    void applyButtonTint() {
        Drawable buttonDrawable = CompoundButtonCompat2.getButtonDrawable(button);

        if (buttonDrawable != null && (hasTintList || hasTintMode)) {
            // mutate gives the wrapped drawable its own state, so the tint does not reach other
            // users of the same drawable.
            buttonDrawable = DrawableTintCompat.wrapForTinting(buttonDrawable).mutate();

            if (hasTintList) {
                DrawableTintCompat.setTintList(buttonDrawable, tintList);
            }

            if (hasTintMode) {
                DrawableTintCompat.setTintMode(buttonDrawable, tintMode);
            }

            // Copying the button's current state in makes the tint show the right color, such as
            // checked, straight away.
            if (buttonDrawable.isStateful()) {
                buttonDrawable.setState(button.getDrawableState());
            }

            button.setButtonDrawable(buttonDrawable);
        }
    }

    int compensateWidth(int currentWidth) {
        // Below API 17 the drawable's intrinsic width is added, so 100 plus a 32-pixel drawable
        // gives 132; from API 17 on, the width is returned unchanged.
        if (Build.VERSION.SDK_INT < 17) {
            Drawable buttonDrawable = CompoundButtonCompat2.getButtonDrawable(button);
            if (buttonDrawable != null) {
                currentWidth += buttonDrawable.getIntrinsicWidth();
            }
        }
        return currentWidth;
    }
}
