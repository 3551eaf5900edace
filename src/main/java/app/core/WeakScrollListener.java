/*
 * Forwards scroll-change events to a listener that it holds only weakly. The add and remove hooks
 * register this wrapper directly with the ViewTreeObserver.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

class WeakScrollListener extends WeakViewListener implements ViewTreeObserver.OnScrollChangedListener
{
    /**
     * The caller must keep its own strong reference. Otherwise the listener can be collected at
     * any time and scroll events stop reaching it.
     */
    private final WeakReference<ViewTreeObserver.OnScrollChangedListener> listenerRef;

    public WeakScrollListener(View view, ViewTreeObserver.OnScrollChangedListener listener)
    {
        super(view);
        this.listenerRef = new WeakReference<ViewTreeObserver.OnScrollChangedListener>(listener);
    }

    @Override
    protected void removeListener(ViewTreeObserver observer)
    {
        observer.removeOnScrollChangedListener(this);
    }

    @Override
    protected void addListener(ViewTreeObserver observer)
    {
        observer.addOnScrollChangedListener(this);
    }

    @Override
    public void onScrollChanged()
    {
        ViewTreeObserver.OnScrollChangedListener listener = listenerRef.get();
        if(listener != null)
        {
            listener.onScrollChanged();
        }
        else
        {
            // Once the listener has been collected, the next scroll event calls detach, and the
            // now-useless wrapper stops receiving events.
            detach();
        }
    }
}
