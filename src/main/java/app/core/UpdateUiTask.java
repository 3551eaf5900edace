/*
 * Runs on the UI thread to install a page fetched by RefreshTask: sets firstIndex and items,
 * rereads the total from the engine, then tells the listener and the list.
 */
package app.core;

import com.norsavia.antivirus.QuarantineException;

import java.util.List;

class UpdateUiTask
implements Runnable {
    final QuarantineListAdapter.RefreshTask task;
    final int index;
    final List results;

    UpdateUiTask(QuarantineListAdapter.RefreshTask refreshTask, int start, List list) {
        this.task = refreshTask;
        this.index = start;
        this.results = list;
    }

    @Override
    public void run() {
        this.task.getAdapter().firstIndex = this.index;
        this.task.getAdapter().items = this.results;
        try {
            // If the count query throws, the previous count stays.
            this.task.getAdapter().count.set((int)this.task.getAdapter().antivirus.getQuarantineObjectsCount());
        } catch (QuarantineException ignored) {
        }
        this.task.getAdapter().listener.onDataLoaded();
        this.task.getAdapter().notifyDataSetChanged();
    }
}
