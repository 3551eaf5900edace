/*
 * Wraps another Window.Callback and hands each callback to it unchanged, returning its result
 * where there is one. A subclass can then override single callbacks and leave the rest to the
 * wrapped object. The constructor rejects a null callback with an IllegalArgumentException whose
 * message is rebuilt from the byte table.
 */
package app.core;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class WindowCallbackWrapper implements Window.Callback {

    private static final byte[] encoded;
    private static int seed = 165;
    /**
     * Set once in the constructor and never null after it, so the forwarding methods need no null
     * checks.
     */
    final Window.Callback delegate;

    static {
        encoded = new byte[] { 50, -74, 38, -59, 23, 10, -5, 16, 13, -82, 72, 3, 16, 5, -5, 4, 7, 13, -70, 82, -7, 29, -84, 83, 6, 10, -79, 71, 8, -64, 83, 12, -4, 5 };
    }

    public WindowCallbackWrapper(Window.Callback callback) {
        super();
        if(callback == null) {
            // decode(0,0,0) builds a 31-byte message from table entries 4 to 33.
            throw new IllegalArgumentException(decode(0, 0, 0).intern());
        }

        this.delegate = callback;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // The boolean returned tells the window whether the event was consumed, so it must come
        // back unchanged.
        return this.delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return this.delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return this.delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return this.delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return this.delegate.dispatchTrackballEvent(event);
    }

    // Decodes a string from the encoded table.
    private static String decode(int pos, int from, int to) {
        int index = 4 - pos * 4;
        byte[] bytes = encoded;
        int n = 0;
        int l = 87 - to * 2;
        // Length is 31-from*3 and the start value is 87-to*2; each next byte adds the table byte
        // at 4-pos*4 onward and subtracts 5.
        int size = 31 - from * 3;
        byte[] out = new byte[size];
        if (bytes == null) {
            l = size + index++ - 5;
        }
        while (true) {
            out[n++] = (byte) l;
            if (n == size) {
                return new String(out, 0);
            }
            byte b = bytes[index];
            index++;
            l = l + b - 5;
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        this.delegate.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        this.delegate.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        this.delegate.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        this.delegate.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning the delegate's result decides whether the panel menu is shown.
        return this.delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return this.delegate.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        this.delegate.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return this.delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return this.delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        this.delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        // If the delegate returns false, the panel is not shown.
        return this.delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return this.delegate.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent event) {
        // This overload and the two-argument onWindowStartingActionMode exist in Window.Callback
        // from Android API level 23.
        return this.delegate.onSearchRequested(event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        this.delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // A null result lets the window create the action mode itself.
        return this.delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return this.delegate.onWindowStartingActionMode(callback, type);
    }
}
