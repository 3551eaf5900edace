/*
 * Empties the quarantine on the adapter's executor thread, reports QuarantineRemoveAll as
 * succeeded, and queues a page refresh unless stop has cleared the executor.
 */
package app.core;

import com.evvania.antivirus.gui.QuarantineOperation;

class RemoveAllTask
implements Runnable {
    final QuarantineListAdapter adapter;

    RemoveAllTask(QuarantineListAdapter quarantineListAdapter) {
        this.adapter = quarantineListAdapter;
    }

    @Override
    public void run() {
        this.adapter.antivirus.clearQuarantine();
        this.adapter.listener.onOperationDone(QuarantineOperation.QuarantineRemoveAll, true);
        if (this.adapter.executor == null) return;
        this.adapter.executor.execute(this.adapter.refreshTask);
    }
}
