/*
 * Keeps a layout listener and a scroll listener attached to an activity only while that activity
 * is both started and shown, and detaches them when either condition ends. The started and shown
 * flags record lifecycle state. The attached flag makes attach and detach idempotent, so repeated
 * calls neither register twice nor remove what was never added. Registration and removal go
 * through AdLogger helpers.
 */
package app.core;

import android.app.Activity;
import android.view.ViewTreeObserver;

public final class LayoutListenerBinder {
    private Activity activity;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private boolean started;
    private boolean shown;
    private boolean attached;

    public LayoutListenerBinder(Activity activity,
                                ViewTreeObserver.OnGlobalLayoutListener globalListener,
                                ViewTreeObserver.OnScrollChangedListener scrollListener) {
        this.activity = activity;
        globalLayoutListener = globalListener;
        this.scrollListener = scrollListener;
    }

    /**
     * With no activity this returns early and leaves attached unchanged.
     */
    private void detachListeners() {
        if (activity == null) {
            return;
        }
        if (attached) {
            if (globalLayoutListener != null) {
                AdLogger.getBuildInfo()
                        .removeActivityLayoutListener(activity, globalLayoutListener);
            }
            if (scrollListener != null) {
                AdLogger.getRequestFactory().removeScrollListener(activity, scrollListener);
            }
            attached = false;
        }
    }

    private void attachListeners() {
        if (activity == null) {
            return;
        }
        if (!attached) {
            if (globalLayoutListener != null) {
                AdLogger.getRequestFactory()
                        .addGlobalLayoutListener(activity, globalLayoutListener);
            }
            if (scrollListener != null) {
                AdLogger.getRequestFactory().addScrollListener(activity, scrollListener);
            }
            attached = true;
        }
    }

    public void onHidden() {
        shown = false;
        detachListeners();
    }

    public void onStop() {
        started = false;
        detachListeners();
    }

    public void onStart() {
        started = true;
        // onStart and onShown can arrive in either order, because each one checks the other flag
        // before attaching.
        if (shown) {
            attachListeners();
        }
    }

    public void setActivity(Activity activity) {
        // Listeners come off the old activity first. They go onto the new one only if started and
        // shown both hold; for a null activity attachListeners returns early and attached stays
        // false.
        detachListeners();
        this.activity = activity;
        if (started && shown) {
            attachListeners();
        }
    }

    public void onShown() {
        shown = true;
        if (started) {
            attachListeners();
        }
    }
}
