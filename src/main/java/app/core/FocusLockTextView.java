/*
 * A TextView that always reports itself as focused. It passes focus changes to TextView only when
 * focus is gained, so losing view or window focus never reaches the superclass.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocusLockTextView extends TextView {


    public FocusLockTextView(Context context) {
        super(context);
    }

    public FocusLockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusLockTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) { super.onFocusChanged(gainFocus, direction, previouslyFocusedRect); }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) { super.onWindowFocusChanged(hasWindowFocus); }
    }

    /**
     * Returning true regardless of real focus makes any TextView code that checks isFocused behave
     * as if the view were focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
