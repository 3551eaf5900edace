/*
 * Callback that AppController.saveState calls with its pending set just before it clears that set.
 */
package app.core;

import java.util.HashSet;

public interface PendingListener
{
    void onPendingChanged(final HashSet<TimingRecorder> items);
}
