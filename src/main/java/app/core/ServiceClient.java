package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzj;

/**
 * The client of the app index service of Play services (ApiRegistry.DEFAULT, built by
 * ClientFactory): it binds the service and asks it what the device's index holds about an app.
 */
final class ServiceClient extends zzj {
    static final String START_ACTION = "com.google.android.gms.appindex.service.START";
    static final String DESCRIPTOR = "com.google.android.gms.appindex.internal.IAppIndexService";

    ServiceClient(Context context, Looper looper, ConnectionCallbacks settings, AbstractDelegate.ClientSettings clientSettings,
            AbstractDelegate.ConnectionOptions connectionOptions) {
        super(context, looper, 19, settings, clientSettings, connectionOptions);
    }

    @Override
    protected IInterface 僅輸入原文(IBinder binder) {
        return binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    protected String 僅輸入原文() {
        return DESCRIPTOR;
    }

    @Override
    protected String 難經本義() {
        return START_ACTION;
    }

    /** Asks the connected service for the app's entry; the service answers through the callback. */
    void lookup(ApiRequests.Callback<ParcelModels.ParcelPayload> callback, ParcelModels.AccountOptions options)
            throws RemoteException {
        ((IndexService) 論王脈()).lookup(callback, options);
    }

    /** The calls the app makes on the app index service. */
    interface IndexService extends IInterface {

        void lookup(ApiRequests.Callback<ParcelModels.ParcelPayload> callback, ParcelModels.AccountOptions options)
                throws RemoteException;
    }
}
