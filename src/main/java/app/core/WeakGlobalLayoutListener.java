/*
 * Forwards global layout events to a listener that it holds only weakly. The add and remove hooks
 * register this wrapper, not the wrapped listener, with a ViewTreeObserver. Removal goes through
 * AdLogger.getBuildInfo().removeLayoutListener.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

class WeakGlobalLayoutListener extends WeakViewListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    /**
     * The caller must keep its own strong reference. Otherwise the listener can be collected at
     * any time and events stop reaching it.
     */
    private final WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;

    public WeakGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        super(view);
        this.listenerRef = new WeakReference<ViewTreeObserver.OnGlobalLayoutListener>(listener);
    }

    @Override
    protected void removeListener(ViewTreeObserver observer)
    {
        AdLogger.getBuildInfo().removeLayoutListener(observer, this);
    }

    @Override
    protected void addListener(ViewTreeObserver observer)
    {
        observer.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout()
    {
        ViewTreeObserver.OnGlobalLayoutListener listener = listenerRef.get();
        if(listener != null)
        {
            listener.onGlobalLayout();
        }
        else
        {
            // Once the listener has been collected, the next event removes this wrapper through
            // detach instead of forwarding.
            detach();
        }
    }
}
