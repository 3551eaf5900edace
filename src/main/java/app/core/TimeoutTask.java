package app.core;

import com.google.android.gms.ads.internal.zza;

import java.lang.ref.WeakReference;

/**
 * Loads the next ad of a manager when its refresh time is up, with the request it last sent,
 * unless the manager is gone.
 */
class TimeoutTask implements Runnable {
    private final TimeoutHandler owner;
    private final WeakReference<zza> managerRef;

    TimeoutTask(TimeoutHandler owner, WeakReference<zza> managerRef) {
        this.owner = owner;
        this.managerRef = managerRef;
    }

    @Override
    public void run() {
        owner.pending = false;
        zza manager = managerRef.get();
        if (manager == null) {
            return;
        }
        manager.難經本義(owner.callback);
    }
}
