package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Base of a listener on a view's tree that holds the view only weakly: attach registers it with
 * the view's tree observer, detach takes it off again.
 */
abstract class WeakViewListener {
    private final WeakReference<View> viewRef;

    WeakViewListener(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    protected abstract void addListener(ViewTreeObserver observer);

    protected abstract void removeListener(ViewTreeObserver observer);

    public final void attach() {
        ViewTreeObserver observer = observer();
        if (observer != null) {
            addListener(observer);
        }
    }

    public final void detach() {
        ViewTreeObserver observer = observer();
        if (observer != null) {
            removeListener(observer);
        }
    }

    private ViewTreeObserver observer() {
        View view = viewRef.get();
        if (view == null) {
            return null;
        }
        ViewTreeObserver observer = view.getViewTreeObserver();
        return observer.isAlive() ? observer : null;
    }
}
