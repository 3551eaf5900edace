/*
 * Hides the unblock dialog through the retry task's handler when the UnblockRetryTask posts it to
 * avInstance.handler.
 */
package app.core;

class DismissDialogTask implements Runnable {
    final UnblockRetryTask task ;

    DismissDialogTask(UnblockRetryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.handler.hideUnblockDialog();
    }
}
