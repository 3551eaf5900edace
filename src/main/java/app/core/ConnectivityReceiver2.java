package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the network while the backend has hits to send: when the device comes online, the
 * backend plans a dispatch again.
 */
class ConnectivityReceiver2 extends BroadcastReceiver {
    private final HostContext hostContext;
    private boolean registered;
    private boolean connected;

    ConnectivityReceiver2(HostContext hostContext) {
        Preconditions.checkNotNull(hostContext);
        this.hostContext = hostContext;
    }

    private boolean readConnected() {
        ConnectivityManager manager = (ConnectivityManager) this.hostContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void start() {
        if (this.registered) {
            return;
        }
        this.connected = readConnected();
        this.hostContext.getContext().registerReceiver(this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        this.registered = true;
    }

    public void stop() {
        if (!this.registered) {
            return;
        }
        this.hostContext.getContext().unregisterReceiver(this);
        this.registered = false;
    }

    public boolean isReady() {
        if (!this.registered) {
            this.connected = readConnected();
        }
        return this.connected;
    }

    /** Forgets the network state seen so far; the next question reads it anew. */
    public void clear() {
        this.connected = readConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = readConnected();
        if (now != this.connected) {
            this.connected = now;
            final TaskOwner backend = this.hostContext.getCampaignDispatcher().service;
            this.hostContext.getDispatcher().execute(new Runnable() {
                @Override
                public void run() {
                    backend.onDispatchComplete(true);
                }
            });
        }
    }
}
