package app.core;

import android.view.WindowInsets;

/**
 * Wraps platform WindowInsets behind EmptyResult. Here getValue reports the left inset.
 */
class InsetsWrapper extends EmptyResult {

    private final WindowInsets insets;

    InsetsWrapper(WindowInsets insets) {
        this.insets = insets;
    }

    @Override
    public int getValue() {
        return insets.getSystemWindowInsetLeft();
    }

    @Override
    public int getSystemWindowInsetTop() {
        return insets.getSystemWindowInsetTop();
    }

    @Override
    public int getSystemWindowInsetRight() {
        return insets.getSystemWindowInsetRight();
    }

    @Override
    public int getSystemWindowInsetBottom() {
        return insets.getSystemWindowInsetBottom();
    }

    @Override
    public EmptyResult configure(int left, int top, int right, int bottom) {
        // WindowInsets is immutable, so the changed copy goes into a new wrapper and this one is
        // left as it was.
        WindowInsets insets = this.insets.replaceSystemWindowInsets(left, top, right, bottom);
        return new InsetsWrapper(insets);
    }

    WindowInsets unwrap() {
        return insets;
    }
}
