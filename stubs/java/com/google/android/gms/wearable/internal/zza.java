package com.google.android.gms.wearable.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import app.core.Controller2;
import app.core.ItemParcel;

/**
 * Stand-in for the wearable library's base of the callbacks that the wearable service answers a
 * call through (its 8.x obfuscated name). Each answer is ignored unless a subclass takes it.
 */
public abstract class zza extends Binder implements IInterface {

    /** The answer to a data item put. */
    public void 難經本義(ItemParcel response) {
    }

    /** The status of a call that answers with a status only. */
    public void 難經本義(Controller2 status) {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
