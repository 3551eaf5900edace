package com.dorrarex.kashell.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.KashellServiceImpl;

/**
 * Service that hands out the {@link IKashellRemoteService} binder to its clients.
 */
public class KashellRemoteService extends Service {
	
    /**
     * Created once per service instance and shared by every client that binds.
     */
    private final IKashellRemoteService.Stub binder = new KashellServiceImpl(this);

    /**
     * Returns the binder implementing {@link IKashellRemoteService}.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Keeps the default result, so onRebind is not requested.
        return super.onUnbind(intent);
    }
}
