/*
 * Single-method callback that receives an array of queue items.
 */
package app.core;

import com.dorrarex.kts.antitheft.QueueItem;

public interface QueueItemListener {
    void onItemsChanged(QueueItem[] queueItemArr);
}
