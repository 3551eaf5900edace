package com.dorrarex.standin.wear;

import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.wearable.internal.zzax;

import java.util.ArrayList;
import java.util.List;

import app.core.Controller2;
import app.core.ItemParcel;
import app.core.ListenerRequest;
import app.core.PutDataRequest;
import app.core.ServiceBinderParcel;

/**
 * Stand-in (see README) for a connected watch as the phone reaches it: the wearable service of Play
 * services, which cannot be had, with one watch paired. It is the binder a bind to Play services'
 * wearable service gets (a test hands it to the bind). A data item the app puts is taken by the
 * watch: it keeps the item's path and data, in the order they came, and answers the put as done;
 * listeners are added and removed with a plain success.
 */
public final class WatchStandIn extends Binder implements zzax {
    /** The descriptor of the wearable service interface (zzax). */
    public static final String DESCRIPTOR = "com.google.android.gms.wearable.internal.IWearableService";

    /** A data item the watch took. */
    public static final class Item {
        public final String path;
        public final byte[] data;

        Item(String path, byte[] data) {
            this.path = path;
            this.data = data;
        }
    }

    private final List<Item> items = new ArrayList<>();

    public WatchStandIn() {
        attachInterface(this, DESCRIPTOR);
    }

    /** The data items the watch took so far. */
    public synchronized List<Item> items() {
        return new ArrayList<>(items);
    }

    @Override
    public void 難經本義(com.google.android.gms.wearable.internal.zza callbacks, PutDataRequest request) {
        synchronized (this) {
            items.add(new Item(request.getUri().getPath(), request.getData()));
        }
        callbacks.難經本義(new ItemParcel(0, null));
    }

    @Override
    public void 難經本義(com.google.android.gms.wearable.internal.zza callbacks, ListenerRequest request) {
        callbacks.難經本義(new Controller2(0));
    }

    @Override
    public void 難經本義(com.google.android.gms.wearable.internal.zza callbacks, ServiceBinderParcel request) {
        callbacks.難經本義(new Controller2(0));
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
