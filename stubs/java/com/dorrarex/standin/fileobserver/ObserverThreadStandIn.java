package com.dorrarex.standin.fileobserver;

import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in (see README) for the native side of the platform's file observer thread (the phone's
 * file watch, which Robolectric does not run): the kernel's file watch stand-in
 * ({@link InotifyStandIn}) watches the folders of each FileObserver, and each event goes to the
 * thread with the watch id and the file's name in the folder, as the kernel reports them.
 */
@Implements(className = "android.os.FileObserver$ObserverThread")
public class ObserverThreadStandIn {
    @RealObject
    private Thread thread;
    private volatile InotifyStandIn inotify;

    @Implementation
    protected int init() {
        inotify = InotifyStandIn.open(thread);
        return inotify == null ? -1 : 0;
    }

    @Implementation
    protected void startWatching(int fd, String[] paths, int mask, int[] ids) {
        for (int i = 0; i < paths.length; i++) {
            ids[i] = inotify.watch(paths[i], mask);
        }
    }

    @Implementation
    protected void stopWatching(int fd, int[] ids) {
        for (int id : ids) {
            inotify.cancel(id);
        }
    }

    @Implementation
    protected void observe(int fd) {
        inotify.read((id, event, folder, name) -> ReflectionHelpers.callInstanceMethod(thread, "onEvent",
                ClassParameter.from(int.class, id), ClassParameter.from(int.class, event),
                ClassParameter.from(String.class, name == null ? null : name.toString())));
    }

    /** FileObserver itself runs as it is, over this thread (in place of Robolectric's own shadow of it). */
    @Implements(FileObserver.class)
    public static class Platform {
    }
}
