/*
 * Runs a loader download for a tag as a background task and registers itself with the analytics
 * object on construction. Cancelling forwards to the loader, and the finally block posts a
 * CallbackRunnable to mainHandler even when download throws.
 */
package app.core;

import android.support.annotation.Keep;

@Keep
public class PostedTask extends BackgroundTask {

    final AdSession owner;
    final AbstractLoader2 action;
    private final String tag;

    PostedTask(AdSession owner, AbstractLoader2 action, String tag) {
        this.owner = owner;
        this.action = action;
        this.tag = tag;
        AdLogger.getAnalytics().register(this);
    }

    @Override
    public void onCancel() {
        action.cancel();
    }

    @Override
    public void doWork() {
        try {
            action.download(tag);
        } finally {
            DeviceInfoHelper.mainHandler.post(new CallbackRunnable(this));
        }
    }
}
