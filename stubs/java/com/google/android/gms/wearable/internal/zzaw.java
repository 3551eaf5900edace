package com.google.android.gms.wearable.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the wearable library's listener interface (its 8.x obfuscated name): the binder
 * through which the wearable service reaches a listener of the app.
 */
public interface zzaw extends IInterface {

    abstract class zza extends Binder implements zzaw {
        static final String DESCRIPTOR = "com.google.android.gms.wearable.internal.IWearableListener";

        protected zza() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The listener behind the binder, or null. */
        public static zzaw 難經本義(IBinder binder) {
            return binder == null ? null : (zzaw) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
