package app.core;

import android.content.IntentFilter;

import com.google.android.gms.wearable.internal.zzaw;

/**
 * The binder through which the wearable service reaches one listener of the app, with the filters
 * that choose what it hears. Released, it lets its listener go.
 */
public class ListenerSource<T> extends zzaw.zza {
    private final IntentFilter[] filters;
    private final String action;
    private final String extra;
    private CallbackHolder<T> holder;

    private ListenerSource(CallbackHolder<T> holder, IntentFilter[] filters, String action, String extra) {
        this.holder = holder;
        this.filters = filters;
        this.action = action;
        this.extra = extra;
    }

    public static <T> ListenerSource<T> forCapability(CallbackHolder<T> holder) {
        return new ListenerSource<>(holder, null, null, null);
    }

    public static <T> ListenerSource<T> forCapability(CallbackHolder<T> holder, String name) {
        return new ListenerSource<>(holder, null, Preconditions.checkNotNull(name), null);
    }

    public static <T> ListenerSource<T> forConnectedNode(CallbackHolder<T> holder) {
        return new ListenerSource<>(holder, null, null, null);
    }

    public static <T> ListenerSource<T> forNode(CallbackHolder<T> holder) {
        return new ListenerSource<>(holder, null, null, null);
    }

    public static <T> ListenerSource<T> forChannel(CallbackHolder<T> holder) {
        return new ListenerSource<>(holder, null, null, null);
    }

    public static <T> ListenerSource<T> forData(CallbackHolder<T> holder) {
        return new ListenerSource<>(holder, null, null, null);
    }

    public IntentFilter[] getFilters() {
        return filters;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    public void release() {
        CallbackHolder<T> held = holder;
        holder = null;
        if (held != null) {
            held.clear();
        }
    }
}
