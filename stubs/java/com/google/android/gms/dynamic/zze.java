/*
 * Stand-in for the Play-services object wrapper (the tree does not hold it). Written from its
 * callers in app.core: 難經本義(Object) wraps, 難經本義(zzd) unwraps.
 */
package com.google.android.gms.dynamic;

public final class zze extends zzd.zza {
    private final Object object;

    private zze(Object object) {
        this.object = object;
    }

    public static zzd 難經本義(Object object) {
        return new zze(object);
    }

    /** The wrapped object; null for a wrapper of another process or none. */
    public static Object 難經本義(zzd wrapper) {
        return wrapper instanceof zze ? ((zze) wrapper).object : null;
    }
}
