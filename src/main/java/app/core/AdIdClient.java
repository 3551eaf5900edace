package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising ID from the Play-services advertising-ID service. fetchInfo blocks, so it
 * may not run on the main thread.
 */
public final class AdIdClient {
    static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    static final int GET_ID = 1;
    static final int GET_LIMIT_AD_TRACKING = 2;

    private AdIdClient() {
    }

    /** The advertising ID and whether the user limits ad tracking. */
    public static final class AdIdInfo {
        private final String id;
        private final boolean limitAdTracking;

        public AdIdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    /**
     * Asks the service, waiting up to ten seconds for it. Throws the Play-services exceptions when
     * Play services are missing or out of date, IOException when the service cannot be reached.
     */
    public static AdIdInfo fetchInfo(Context context)
            throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("advertising ID read on the main thread");
        }
        PlayServicesAvailability.assertGooglePlayServicesAvailable(context);
        final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("advertising ID service not found");
        }
        try {
            IBinder service = binders.poll(10, TimeUnit.SECONDS);
            if (service == null) {
                throw new IOException("advertising ID service did not answer");
            }
            Parcel id = ask(service, GET_ID);
            Parcel limit = ask(service, GET_LIMIT_AD_TRACKING);
            try {
                return new AdIdInfo(id.readString(), limit.readInt() != 0);
            } finally {
                id.recycle();
                limit.recycle();
            }
        } catch (InterruptedException | RemoteException e) {
            throw new IOException(e);
        } finally {
            context.unbindService(connection);
        }
    }

    private static Parcel ask(IBinder service, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (code == GET_LIMIT_AD_TRACKING) {
                // The default answer, true, for a service that holds none.
                data.writeInt(1);
            }
            service.transact(code, data, reply, 0);
            reply.setDataPosition(0);
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }
}
