/*
 * When run, passes the outer reference of the stored main-activity entry to
 * KisMainActivity.handleEntry.
 */
package app.core;

import com.evvania.KisMainActivity;

public class MainActivityRunnable implements Runnable {
    final KisMainActivity.ActivityEntry entry;

    public MainActivityRunnable(KisMainActivity.ActivityEntry entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        KisMainActivity.handleEntry(entry.outer);
    }
}
