package com.dorrarex.standin.fileobserver;

import com.norsavia.filemultiobserver.MultiObserverThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in (see README) for the native side of the SDK's observer thread: the kernel's file watch
 * stand-in ({@link InotifyStandIn}) watches the folders, and each event goes to the thread with
 * the watch id and the full path, as the native library reports them.
 */
@Implements(className = "com.norsavia.filemultiobserver.MultiObserverThread")
public class MultiObserverThreadStandIn {
    @RealObject
    private MultiObserverThread thread;
    private volatile InotifyStandIn inotify;

    @Implementation
    protected static int register() {
        return 0;
    }

    @Implementation
    protected int init() {
        inotify = InotifyStandIn.open(thread);
        return inotify == null ? -1 : 0;
    }

    @Implementation
    protected int startWatching(int handle, String path, int mask) {
        return inotify.watch(path, mask);
    }

    @Implementation
    protected void stopWatching(int handle, int id) {
        inotify.cancel(id);
    }

    @Implementation
    protected void observe(int handle) {
        inotify.read((id, event, folder, name) -> thread.onEvent(id, event,
                (name == null ? folder : folder.resolve(name)).toString()));
    }
}
