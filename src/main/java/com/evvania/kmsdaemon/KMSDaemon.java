package com.evvania.kmsdaemon;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.evvania.kmsshared.KMSApplication;

/**
 * The background service: it keeps the protection running outside the app's screens. It starts
 * the application's initialization off the main thread and follows the screen going on and off,
 * which only a receiver registered at run time is told about.
 */
public class KMSDaemon extends Service {
    private final ScreenStateChangedReceiver screenReceiver = new ScreenStateChangedReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final KMSApplication application = KMSApplication.getInstance();
        if (!application.isInitialized()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    application.initialize();
                }
            }).start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
