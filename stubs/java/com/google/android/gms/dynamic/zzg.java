/*
 * Stand-in for the Play-services creator of remote objects (the tree does not hold it). Written
 * from its callers in app.core: it loads the named creator class from the Play-services package
 * and hands its binder to 僅輸入原文 to wrap.
 */
package com.google.android.gms.dynamic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;

public abstract class zzg<T> {
    private final String className;
    private T remoteCreator;

    protected zzg(String className) {
        this.className = className;
    }

    protected abstract T 僅輸入原文(IBinder binder);

    /** The remote creator; zza when Play services or the class is not there. */
    protected final T 難經本義(Context context) throws zza {
        if (remoteCreator == null) {
            try {
                Context remote = context.createPackageContext("com.google.android.gms",
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                Object creator = remote.getClassLoader().loadClass(className).newInstance();
                remoteCreator = 僅輸入原文((IBinder) creator);
            } catch (PackageManager.NameNotFoundException | ReflectiveOperationException | ClassCastException e) {
                throw new zza("Could not load creator " + className, e);
            }
        }
        return remoteCreator;
    }

    public static class zza extends Exception {
        public zza(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
