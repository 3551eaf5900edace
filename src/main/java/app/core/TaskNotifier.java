/*
 * Wakes one thread waiting on the task's state lock when a change is reported.
 */
package app.core;

import com.evvania.runningtask.ConnectToUcpTask;

public class TaskNotifier implements ChangeListener {
    final ConnectToUcpTask task;

    public TaskNotifier(ConnectToUcpTask task) {
        this.task = task;
    }

    @Override
    public void notifyChanged() {
        // notify needs that monitor held, and only one waiter wakes.
        synchronized (ConnectToUcpTask.getStateLock(task)) {
            ConnectToUcpTask.getStateLock(task).notify();
        }
    }

}
