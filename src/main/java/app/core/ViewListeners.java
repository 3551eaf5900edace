/*
 * Entry points that wrap a layout or scroll listener in a weak wrapper bound to the view and call
 * the wrapper's attach. The view tree then holds only the wrapper, not the caller's listener.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewListeners
{
    public static void addGlobalLayoutListener(View view,
                                               ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        new WeakGlobalLayoutListener(view, listener).attach();
    }

    public static void addScrollListener(View view, ViewTreeObserver.OnScrollChangedListener listener)
    {
        new WeakScrollListener(view, listener).attach();
    }
}
