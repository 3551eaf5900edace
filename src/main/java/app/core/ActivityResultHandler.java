/*
 * Base for one-shot handlers of activity results from the main activity: the first
 * OnActivityResult event for that activity unsubscribes the handler from the shared bus and passes
 * the request and result code pair to the subclass.
 */
package app.core;

import com.evvania.ActivityLifecycleEventType;
import com.evvania.KisMainActivity;

/**
 * Handles the first activity result of the main activity.
 */
public abstract class ActivityResultHandler implements EventHandler<ActivityEvent> {
    @Override
    public final void handle(ActivityEvent event) {
        if (event.getType() == ActivityLifecycleEventType.OnActivityResult
                && KisMainActivity.isMainActivity(event.getActivity())) {
            // The handler leaves the bus before the callback runs, so later results never reach
            // it, even if onActivityResult throws.
            AppContext.getEventBus().unsubscribe(this);
            onActivityResult(event.getResult());
        }
    }

    protected abstract void onActivityResult(IntPair event);
}
