/*
 * Sends tint list, tint mode and button-drawable lookups for a CompoundButton to one strategy
 * object, chosen once by SDK level when the class loads. The public static methods only forward to
 * that shared impl. BaseImpl hands all three calls to CompoundButtonTintHelper2. Api21Impl
 * replaces the two tint setters with CompoundButtonTintApi21, and Api23Impl also replaces the
 * drawable lookup with ButtonDrawableHelper. Each level keeps whatever it does not override.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.CompoundButton;

public final class CompoundButtonCompat2
{
    /**
     * Set only by the static initializer, which runs before any static method can be called, so
     * the forwarding methods always find it assigned.
     */
    private static CompoundButtonCompat2.CompoundButtonImpl impl;

    public static void setButtonTintList(final CompoundButton button,
                                         final ColorStateList tint)
    {
        impl.setButtonTintList(button, tint);
    }

    public static void setButtonTintMode(final CompoundButton button,
                                         final PorterDuff.Mode tintMode)
    {
        impl.setButtonTintMode(button, tintMode);
    }

    public static  Drawable getButtonDrawable(final CompoundButton button)
    {
        return impl.getButtonDrawable(button);
    }

    static
    {
        final int sdkInt = Build.VERSION.SDK_INT;
        // The checks run from the highest level down, so SDK 22 fails this test and gets
        // Api21Impl, and SDK 19 fails both tests and gets BaseImpl.
        if (sdkInt >= 23)
        {
            impl = new CompoundButtonCompat2.Api23Impl();
        }
        else if (sdkInt >= 21)
        {
            impl = new CompoundButtonCompat2.Api21Impl();
        }
        else
        {
            impl = new CompoundButtonCompat2.BaseImpl();
        }
    }

    /**
     * Keeps the API 21 tint setters and changes only how the drawable is read.
     */
    static class Api23Impl extends CompoundButtonCompat2.Api21Impl
    {
        Api23Impl()
        {
        }

        @Override
        public  Drawable getButtonDrawable(final CompoundButton button)
        {
            return ButtonDrawableHelper.getButtonDrawable(button);
        }
    }

    /**
     * On API 21 and 22, getButtonDrawable still comes from BaseImpl.
     */
    static class Api21Impl extends BaseImpl
    {
        Api21Impl()
        {
        }

        @Override
        public void setButtonTintList(final CompoundButton button,
                                      final ColorStateList tint)
        {
            CompoundButtonTintApi21.setTintList(button, tint);
        }

        @Override
        public void setButtonTintMode(final CompoundButton button,
                                      final PorterDuff.Mode tintMode)
        {
            CompoundButtonTintApi21.setTintMode(button, tintMode);
        }
    }

    /**
     * The three operations every SDK-level strategy must provide.
     */
    interface CompoundButtonImpl
    {
        void setButtonTintList(CompoundButton button, ColorStateList tint);

        void setButtonTintMode(CompoundButton button, PorterDuff.Mode tintMode);

        Drawable getButtonDrawable(CompoundButton button);
    }

    /**
     * Fallback for devices below API 21 and the root that the newer strategies build on.
     */
    static class BaseImpl implements CompoundButtonImpl
    {
        BaseImpl()
        {
        }

        @Override
        public void setButtonTintList(final CompoundButton button,
                                      final ColorStateList tint)
        {
            CompoundButtonTintHelper2.setButtonTintList(button, tint);
        }

        @Override
        public void setButtonTintMode(final CompoundButton button,
                                      final PorterDuff.Mode tintMode)
        {
            CompoundButtonTintHelper2.setButtonTintMode(button, tintMode);
        }

        @Override
        public  Drawable getButtonDrawable(final CompoundButton button)
        {
            return CompoundButtonTintHelper2.getButtonDrawable(button);
        }
    }
}
