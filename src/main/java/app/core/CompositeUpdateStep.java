/*
 * Runs a fixed list of ScanJob tasks in order against one CacheEntriesProvider and folds their
 * integer results into one. When the listener passed in also implements the extended interface, it
 * is told each task's lookup names and result right after that task runs; otherwise no
 * notification is sent.
 */
package app.core;

import com.norsavia.internal.ExtendedUpdateEventListener;
import com.norsavia.updater.UpdateEventListener;

import java.util.ArrayList;
import java.util.List;

public final class CompositeUpdateStep implements Evaluator {
    private final List<ScanJob> components;

    private final ExtendedUpdateEventListener extendedListener;

    public CompositeUpdateStep(List<ScanJob> tasks, UpdateEventListener listener) {
        // The list is copied, so later changes to the caller's list do not change this chain.
        this.components = new ArrayList(tasks);
        if (listener instanceof ExtendedUpdateEventListener) {
            this.extendedListener = (ExtendedUpdateEventListener) listener;
        } else {
            this.extendedListener = null;
        }
    }

    @Override
    public int evaluate(CacheEntriesProvider provider) {
        // Starting at 1 means an empty list, or one where every task returns 1, yields 1. Example:
        // results 1, 0, 1 give 0; results 1, 5 stop at the second task and give 5.
        int rc = 1;
        for (ScanJob task : this.components) {
            int taskRc = task.evaluate(provider);
            if (this.extendedListener != null) {
                this.extendedListener.onComponentApplied(task.getLookupNames(), taskRc);
            }
            // Any result other than 0 or 1 stops the chain; a 0 takes precedence over 1.
            if (taskRc != 0 && taskRc != 1) {
                return taskRc;
            } else if (taskRc == 0) {
                rc = taskRc;
            }
        }
        return rc;
    }
}
