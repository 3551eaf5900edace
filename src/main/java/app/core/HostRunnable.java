/*
 * Runnable adapter that runs the task held by the given TaskHost, reading that task only when run
 * is called.
 */
package app.core;

class HostRunnable implements Runnable {
    final TaskHost host;

    HostRunnable(TaskHost task_host) {
        this.host = task_host;
    }

    @Override
    public void run() {
        this.host.task.run();
    }
}
