package com.evvania.kmsshared.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;

/**
 * Receiver of connectivity broadcasts that tells whether the device is connected now.
 */
public abstract class ConnectivityListener extends BroadcastReceiver {

    protected abstract void onConnectivityChanged(boolean isConnected);

    @Override
    public void onReceive(Context context, Intent intent) {
        onConnectivityChanged(KMSApplication.isNetworkAvailable());
    }
}
