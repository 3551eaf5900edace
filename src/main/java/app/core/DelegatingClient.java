package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.zzj;

/** Runs a simple client, which only names its service, as a full API client. */
class DelegatingClient<C extends ApiClientKey.ServiceBridge> extends zzj {
    private final C bridge;

    DelegatingClient(Context context, Looper looper, int serviceId, AbstractDelegate.ClientSettings clientSettings,
            AbstractDelegate.ConnectionOptions connectionOptions, ConnectionCallbacks settings, C bridge) {
        super(context, looper, serviceId, settings, clientSettings, connectionOptions);
        this.bridge = bridge;
    }

    @Override
    protected IInterface 僅輸入原文(IBinder binder) {
        return bridge.asInterface(binder);
    }

    @Override
    protected String 僅輸入原文() {
        return bridge.getDescriptor();
    }

    @Override
    protected String 難經本義() {
        return bridge.getStartAction();
    }
}
