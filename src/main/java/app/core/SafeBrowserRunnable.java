/*
 * When run, publishes an OpenSafeBrowser UI event with the argument true on the shared event bus.
 */
package app.core;

import com.evvania.KisMainActivity;
import com.evvania.UiEventType;

public class SafeBrowserRunnable implements Runnable {
    final KisMainActivity activity;

    public SafeBrowserRunnable(KisMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    	AppContext.getEventBus().publish(UiEventType.OpenSafeBrowser.newEvent(Boolean.valueOf(true)));
    }
}
