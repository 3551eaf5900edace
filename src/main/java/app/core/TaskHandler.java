package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Delivers the hub's queued broadcasts on the looper it is given. */
final class TaskHandler extends Handler {
    private final LocalBroadcastHub hub;

    TaskHandler(LocalBroadcastHub hub, Looper looper) {
        super(looper);
        this.hub = hub;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == LocalBroadcastHub.MSG_EXEC_PENDING_BROADCASTS) {
            this.hub.deliverPending();
        } else {
            super.handleMessage(msg);
        }
    }
}
