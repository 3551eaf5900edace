package app.core;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Exactly one of activity and fragment is set. Which one decides the check applied before the
 * delegate runs.
 */
public final class MainThreadDispatcher<T extends BusEvent> implements EventHandler<T> {
    private final Activity activity;
    private final Fragment fragment;
    final EventHandler<T> delegate;

    private MainThreadDispatcher(Fragment fragment, EventHandler<T> delegate) {
        this.activity = null;
        this.fragment = fragment;
        this.delegate = delegate;
    }

    private MainThreadDispatcher(Activity activity, EventHandler<T> delegate) {
        this.activity = activity;
        this.fragment = null;
        this.delegate = delegate;
    }

    public static <T extends BusEvent> MainThreadDispatcher<T> of(Activity activity, EventHandler<T> delegate) {
        return new MainThreadDispatcher<>(activity, delegate);
    }

    public static <T extends BusEvent> MainThreadDispatcher<T> of(Fragment fragment, EventHandler<T> delegate) {
        return new MainThreadDispatcher<>(fragment, delegate);
    }

    /**
     * The fragment is tested first. The event is wrapped in a task and handed to UiUtils rather
     * than passed to the delegate directly.
     */
    @Override
    public void handle(T event) {
        Runnable dispatchEvent = new MainThreadTask(this, event);
        if (this.fragment != null) {
            UiUtils.runIfFragmentAttached(this.fragment, dispatchEvent);
        } else {
            UiUtils.runIfActivityAlive(this.activity, dispatchEvent);
        }
    }
}
