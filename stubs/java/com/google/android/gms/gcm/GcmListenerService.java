package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.core.GcmIntentTask;

/**
 * Stand-in for the push (GCM) client library's listener service: a push message arrives as a
 * start intent with the RECEIVE action; its extras, less the sender under "from", go to
 * onMessageReceived on a worker thread. The service stops once no message is in hand.
 */
public abstract class GcmListenerService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_FROM = "from";

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Object lock = new Object();
    private int lastStartId;
    private int inHand;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (lock) {
            lastStartId = startId;
            inHand++;
        }
        executor.execute(new GcmIntentTask(this, intent));
        return START_NOT_STICKY;
    }

    /** Handles one start intent; called by the task that onStartCommand queued. */
    public static void 難經本義(GcmListenerService service, Intent intent) {
        try {
            if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
                Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                String from = data.getString(EXTRA_FROM);
                data.remove(EXTRA_FROM);
                service.onMessageReceived(from, data);
            }
        } finally {
            synchronized (service.lock) {
                if (--service.inHand == 0) {
                    service.stopSelfResult(service.lastStartId);
                }
            }
        }
    }

    /** A push message from the sender from, with its data. */
    public void onMessageReceived(String from, Bundle data) {
    }
}
