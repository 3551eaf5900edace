package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

import app.core.AbstractDelegate;
import app.core.AccountRecord2;
import app.core.ApiClientKey;
import app.core.ConnectionCallbacks;
import app.core.ConnectionData;

/**
 * Stand-in for the Play-services client library's base of remote API clients (its 8.x obfuscated
 * name). It binds to the Play-services service that answers its start action, with the extra
 * arguments as the intent's extras; the binder it gets is the service itself. Progress goes to the
 * connect callbacks, the connection to the client settings, a failure to the connection options,
 * all on the client's looper.
 */
public abstract class zzj implements ApiClientKey.AnyClient {
    static final String SERVICES_PACKAGE = "com.google.android.gms";
    private final Context context;
    private final Handler handler;
    private final ConnectionCallbacks settings;
    private final AbstractDelegate.ClientSettings clientSettings;
    private final AbstractDelegate.ConnectionOptions connectionOptions;
    private final Object lock = new Object();
    private AbstractDelegate.PulseListener callbacks;
    private ServiceConnection connection;
    private IBinder binder;
    private IInterface service;

    protected zzj(Context context, Looper looper, int serviceId, ConnectionCallbacks settings,
            AbstractDelegate.ClientSettings clientSettings, AbstractDelegate.ConnectionOptions connectionOptions) {
        this.context = context;
        this.handler = new Handler(looper);
        this.settings = settings;
        this.clientSettings = clientSettings;
        this.connectionOptions = connectionOptions;
    }

    /** The service interface over the binder. */
    protected abstract IInterface 僅輸入原文(IBinder binder);

    /** The descriptor of the service interface. */
    protected abstract String 僅輸入原文();

    /** The action that the service is started with. */
    protected abstract String 難經本義();

    /** Extra arguments for the service. */
    protected Bundle 六難() {
        return new Bundle();
    }

    public final Context 五難() {
        return context;
    }

    /** Connects with the given callbacks told of the binding. */
    public void 難經本義(AbstractDelegate.PulseListener callbacks) {
        ServiceConnection newConnection = new Connection();
        synchronized (lock) {
            this.callbacks = callbacks;
            this.connection = newConnection;
        }
        Intent intent = new Intent(難經本義()).setPackage(SERVICES_PACKAGE).putExtras(六難());
        boolean bound;
        try {
            bound = context.bindService(intent, newConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            synchronized (lock) {
                connection = null;
            }
            report(new ConnectionData(8, null), true);
        }
    }

    /** Gets the service from the bound binder. */
    @Override
    public void resolve(zzp accountAccessor, Set<AccountRecord2> scopes) {
        IBinder bound;
        synchronized (lock) {
            bound = binder;
        }
        final IBinder serviceBinder = bound;
        handler.post(new Runnable() {
            @Override
            public void run() {
                難經本義(serviceBinder != null ? 0 : 8, serviceBinder, null, -1);
            }
        });
    }

    /** Checks the signed-in account; the stand-in service holds no account to refuse. */
    @Override
    public void disconnect(zzp accountAccessor) {
        report(new ConnectionData(0, null), false);
    }

    /** Told the service's answer: code 0 and its binder connect the client. */
    protected void 難經本義(int statusCode, IBinder serviceBinder, Bundle bundle, int id) {
        if (statusCode == 0 && serviceBinder != null) {
            synchronized (lock) {
                if (connection == null) {
                    return;
                }
                service = 僅輸入原文(serviceBinder);
            }
            clientSettings.onConnected(bundle);
        } else {
            一難();
            connectionOptions.onResult(new ConnectionData(statusCode == 0 ? 8 : statusCode, null));
        }
    }

    /** Disconnects and lets the service go. */
    @Override
    public void 一難() {
        ServiceConnection old;
        synchronized (lock) {
            old = connection;
            connection = null;
            binder = null;
            service = null;
        }
        if (old != null) {
            context.unbindService(old);
        }
    }

    /** The connected service; throws when the connection is gone. */
    public final IInterface 論王脈() throws DeadObjectException {
        synchronized (lock) {
            if (service == null) {
                throw new DeadObjectException();
            }
            return service;
        }
    }

    @Override
    public boolean isConnected() {
        synchronized (lock) {
            return service != null;
        }
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    @Override
    public IBinder getBinder() {
        synchronized (lock) {
            return binder;
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.append(prefix).append("connected=").println(isConnected());
    }

    private void report(final ConnectionData result, final boolean binding) {
        final AbstractDelegate.PulseListener target;
        synchronized (lock) {
            target = callbacks;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (binding) {
                    target.onFailure(result);
                } else {
                    target.onSuccess(result);
                }
            }
        });
    }

    private final class Connection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            synchronized (lock) {
                if (connection != this) {
                    return;
                }
                binder = serviceBinder;
            }
            report(new ConnectionData(0, null), true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                if (connection != this) {
                    return;
                }
                binder = null;
                service = null;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    clientSettings.onConnectionSuspended(1);
                }
            });
        }
    }

    /** The callbacks of a client connected on its own: a good binding goes on to get the service. */
    public class u8ad6u5bf8u53e3u8108u8207u7d93u7d93u8108u69aeu885bu5ea6u6578 implements AbstractDelegate.PulseListener {

        @Override
        public void onFailure(ConnectionData result) {
            if (result.isSuccess()) {
                resolve(null, Collections.<AccountRecord2>emptySet());
            } else {
                connectionOptions.onResult(result);
            }
        }

        @Override
        public void onSuccess(ConnectionData result) {
            throw new IllegalStateException("no account check for a client connected on its own");
        }
    }
}
