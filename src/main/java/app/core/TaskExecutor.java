/*
 * Runs a Runnable. CommandSyncTask re-submits itself here when the network is down.
 */
package app.core;

public interface TaskExecutor {
    void execute(Runnable runnable);
}
