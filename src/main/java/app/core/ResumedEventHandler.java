/*
 * One-shot base handler: on the first Resumed event for the main activity it unsubscribes from the
 * shared bus and calls onReady; other event types and activities are ignored.
 */
package app.core;

import com.evvania.KisMainActivity;

/**
 * Fired when activity is ready after activity resumed
 */
public abstract class ResumedEventHandler implements EventHandler<ActivityEvent> {
    @Override
    public final void handle(ActivityEvent event) {
        switch (event.getType()) {
            case Resumed:
                if (KisMainActivity.isMainActivity(event.getActivity())) {
                    AppContext.getEventBus().unsubscribe(this);
                    onReady();
                }
                break;
        }
    }

    protected abstract void onReady();
}
