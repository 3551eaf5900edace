/*
 * Tracks one Callback3 per AdLoadResult. bind creates and registers it, the pause, resume, destroy
 * and stop methods forward to the bound one, and onResult lets a target drop itself once it
 * reports disabled. targetMap finds a target by result, while targets keeps a strong list of the
 * registered ones. isBound counts a result as bound only while its target is enabled, so binding
 * again after a disable makes a fresh target.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one Callback3 per AdLoadResult. Every read and write of targetMap and targets
 * happens under lock, so binding and the tracker callbacks can run on different threads.
 */
@Keep
public class ViewTargetRegistry implements ResultListener5 {

    private final Context appContext;
    private final Object lock = new Object();
    private final ClientConfig2 listener;
    /**
     * The keys are weak, so an entry disappears once its AdLoadResult is otherwise unreachable and
     * collected. targets still holds the Callback3 until onResult removes it.
     */
    private final WeakHashMap<AdLoadResult, Callback3> targetMap = new WeakHashMap<>();
    private final ArrayList<Callback3> targets = new ArrayList<>();
    private final ContentLoader2 settings;

    public ViewTargetRegistry(final Context applicationContext,
                              final ClientConfig2 listener,
                              final ContentLoader2 settings) {
        // Keeping the application context rather than the passed one avoids holding a
        // shorter-lived context such as an Activity.
        this.appContext = applicationContext.getApplicationContext();
        this.listener = listener;
        this.settings = settings;
    }

    /**
     * Like the other forwarding methods, this does nothing when the result has no target.
     */
    public void pauseTarget(final AdLoadResult loadResult) {
        synchronized (this.lock) {
            final Callback3 target = this.targetMap.get(loadResult);
            if (target != null) {
                target.pause();
            }
        }
    }

    public void resumeTarget(final AdLoadResult loadResult) {
        synchronized (this.lock) {
            final Callback3 target = this.targetMap.get(loadResult);
            if (target != null) {
                target.reportFull();
            }
        }
    }

    public void destroyTarget(final AdLoadResult loadResult) {
        synchronized (this.lock) {
            final Callback3 target = this.targetMap.get(loadResult);
            if (target != null) {
                target.resume();
            }
        }
    }

    public Callback3 bind(final AdSizeParcel publicerrorinfo, final AdLoadResult loadResult) {
        // Takes the view from the result's payload. The three-argument overload lets callers
        // supply a different view.
        return this.bind(publicerrorinfo, loadResult, loadResult.payload.asView());
    }

    public Callback3 bind(final AdSizeParcel publicerrorinfo,
                                      final AdLoadResult loadResult,
                                      final View view) {
        synchronized (this.lock) {
            // A missing entry and a disabled target both lead to a new Callback3, and put then
            // replaces the disabled one in targetMap.
            if (!this.isBound(loadResult)) {
                final Callback3 target = new Callback3(publicerrorinfo, loadResult, this.listener, view, this.settings);
                // Setting the registry as listener is what routes the target's state changes back
                // to onResult.
                target.setListener(this);
                this.targetMap.put(loadResult, target);
                this.targets.add(target);
                return target;
            }
            // For a result that is already bound and enabled, the same target is returned, so
            // repeated bind calls for one result give one target.
            return this.targetMap.get(loadResult);
        }
    }

    @Override
    public void onResult(final Callback3 visibilityTrackerTarget) {
        synchronized (this.lock) {
            // Only disabled targets are dropped. The map is scanned for entries holding this exact
            // instance and cleaned through the iterator, which avoids
            // ConcurrentModificationException while removing during iteration.
            if (!visibilityTrackerTarget.isEnabled()) {
                this.targets.remove(visibilityTrackerTarget);
                final Iterator<Map.Entry<AdLoadResult, Callback3>> iterator = this.targetMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    final Map.Entry<AdLoadResult, Callback3> entry = iterator.next();
                    if (entry.getValue() == visibilityTrackerTarget) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public boolean isBound(final AdLoadResult loadResult) {
        synchronized (this.lock) {
            final Callback3 o;
            return (o = this.targetMap.get(loadResult)) != null && o.isEnabled();
        }
    }

    public void stopTarget(final AdLoadResult loadResult) {
        synchronized (this.lock) {
            final Callback3 target = this.targetMap.get(loadResult);
            if (target != null) {
                target.onDetached();
            }
        }
    }
}
