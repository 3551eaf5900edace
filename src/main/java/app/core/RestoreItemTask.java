/*
 * Restores one item by key on the adapter's executor thread, reports the outcome through
 * onOperationDone, then queues a page refresh unless stop has cleared the executor.
 */
package app.core;

import com.norsavia.antivirus.QuarantineException;
import com.evvania.antivirus.gui.QuarantineOperation;

class RestoreItemTask
implements Runnable {
    final QuarantineListAdapter adapter;
    final String itemKey;

    RestoreItemTask(QuarantineListAdapter quarantineListAdapter, String key) {
        this.adapter = quarantineListAdapter;
        this.itemKey = key;
    }

    @Override
    public void run() {
        boolean restored;
        try {
            this.adapter.antivirus.restoreFromQuarantine(this.itemKey);
            restored = true;
        } catch (QuarantineException ignored) {
            // A QuarantineException becomes a false result instead of propagating, so the refresh
            // still runs.
            restored = false;
        }
        this.adapter.listener.onOperationDone(QuarantineOperation.QuarantineRestore, restored);
        if (this.adapter.executor == null) return;
        this.adapter.executor.execute(this.adapter.refreshTask);
    }
}
