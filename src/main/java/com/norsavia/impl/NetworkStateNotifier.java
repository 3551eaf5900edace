package com.norsavia.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dorrarex.standin.cloud.CloudCall;

import app.core.PowerSaveNotifier;

/**
 * Tells the cloud client of the SDK when the device is online again, so that the statistics it
 * keeps while offline go out. It listens to the connectivity broadcasts; where the platform has a
 * power save mode, the PowerSaveNotifier subclass also asks while that mode holds them back.
 */
public class NetworkStateNotifier {
    private static NetworkStateNotifier instance;

    /** The application context. */
    protected final Context context;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyNetworkState();
        }
    };

    public NetworkStateNotifier(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized NetworkStateNotifier getInstance(Context context) {
        if (instance == null) {
            instance = Build.VERSION.SDK_INT >= 21 ? new PowerSaveNotifier(context) : new NetworkStateNotifier(context);
        }
        return instance;
    }

    /**
     * When a network is connected, the statistics kept while offline are sent.
     */
    protected void notifyNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info != null && info.isConnected()) {
            CloudCall.networkAvailable();
        }
    }
}
