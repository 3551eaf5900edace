/*
 * Removes one item by key on the adapter's executor thread, reports the outcome through
 * onOperationDone, then queues a page refresh unless stop has cleared the executor.
 */
package app.core;

import com.norsavia.antivirus.QuarantineException;
import com.evvania.antivirus.gui.QuarantineOperation;

class RemoveItemTask
implements Runnable {
    final QuarantineListAdapter adapter;
    final String itemKey;

    RemoveItemTask(QuarantineListAdapter quarantineListAdapter, String key) {
        this.adapter = quarantineListAdapter;
        this.itemKey = key;
    }

    @Override
    public void run() {
        boolean removed;
        try {
            this.adapter.antivirus.removeFromQuarantine(this.itemKey);
            removed = true;
        } catch (QuarantineException ignored) {
            // A QuarantineException becomes a false result instead of propagating, so the refresh
            // still runs.
            removed = false;
        }
        this.adapter.listener.onOperationDone(QuarantineOperation.QuarantineRemove, removed);
        if (this.adapter.executor == null) return;
        this.adapter.executor.execute(this.adapter.refreshTask);
    }
}
