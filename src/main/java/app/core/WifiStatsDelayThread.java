package app.core;

import android.content.Context;

import com.norsavia.wifi.impl.WifiStatisticsManager;

/**
 * Sends the Wi-Fi statistics left queued for want of a connection: it retries once a minute until
 * the queue is empty.
 */
public class WifiStatsDelayThread extends Thread {
    private static final long RETRY_DELAY = 60000L;
    private final WifiStatisticsManager manager;
    private final Context context;

    public WifiStatsDelayThread(WifiStatisticsManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            do {
                Thread.sleep(RETRY_DELAY);
            } while (!WifiStatisticsManager.flush(manager, context));
        } catch (InterruptedException e) {
            // the process goes down; what is queued stays queued
        }
    }
}
