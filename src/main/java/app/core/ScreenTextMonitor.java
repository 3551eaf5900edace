package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Once started, reads the text on the current screen every ten seconds while the app is in the
 * foreground, and keeps a signal drawn from it in the pool.
 */
public class ScreenTextMonitor implements Runnable {
    private static final long INTERVAL_MS = 10000L;
    private final ActivityTracker2 tracker;
    private final ObjectPool pool;
    private final CrashHandler crashHandler;
    private boolean started;

    public ScreenTextMonitor(ActivityTracker2 tracker, ObjectPool pool, CrashHandler crashHandler) {
        this.tracker = tracker;
        this.pool = pool;
        this.crashHandler = crashHandler;
    }

    public synchronized void startMonitoring() {
        if (started) {
            return;
        }
        started = true;
        Thread thread = new Thread(this, "ScreenTextMonitor");
        thread.setUncaughtExceptionHandler(crashHandler);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        while (true) {
            if (AdLogger.getRequestFactory().isAppInForeground(tracker.getAppContext())) {
                DeviceInfoHelper.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = tracker.getCurrentActivity();
                        if (activity == null) {
                            return;
                        }
                        final ArrayList<String> words = new ArrayList<String>();
                        collect(activity.getWindow().getDecorView(), words);
                        AsyncExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                pool.offer(new LineCompressor(10).compress(words));
                            }
                        });
                    }
                });
            }
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void collect(View view, ArrayList<String> words) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                words.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), words);
            }
        }
    }
}
