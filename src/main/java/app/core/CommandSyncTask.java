/*
 * Runs one synchronisation pass as a Runnable. It calls the finished callback, then, if
 * syncAfterRun is set, fetches pending commands from the CommandManager, hands them to the queue
 * listener as CommandItems and acknowledges them. Failures are sorted by type: server errors go to
 * the error listener, a lost network puts the task back on its executor, and server maintenance
 * raises the stored retry count.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.evvania.kmsshared.KMSApplication;

public class CommandSyncTask implements Runnable {
    private final OnFinishedCallback callback;
    private final ServerErrorListener errorHandler;
    private final CommandManager commandManager;
    private final QueueItemListener syncHandler;
    private boolean syncAfterRun;
    private final TaskExecutor taskQueue;

    public CommandSyncTask(boolean runSync, CommandManager commandManager1, QueueItemListener itemListener, TaskExecutor executor, OnFinishedCallback onFinished, ServerErrorListener errorhandler) {
        this.taskQueue = executor;
        this.commandManager = commandManager1;
        this.syncHandler = itemListener;
        this.callback = onFinished;
        this.syncAfterRun = runSync;
        this.errorHandler = errorhandler;
    }

    @Override
    public void run() {
        performSync();
    }

    /**
     * Synchronized, so two passes of the same task object never overlap.
     */
    public synchronized void performSync() {
        try {
            // Runs first on every pass, even when no sync follows. If it throws, syncCommands is
            // skipped and the exception goes through the catches below.
            this.callback.perform();
            if (this.syncAfterRun) {
                syncCommands();
            }
        } catch (ServerErrorException e2) {
            this.errorHandler.onServerError(e2);
            // Returns early, so the scheduling step at the end is skipped.
            return;
        } catch (ConnectionProblemException e3) {
            e3.printStackTrace();
            if (!KMSApplication.isNetworkAvailable()) {
                // Re-runs the whole task through the executor, callback included, and also skips
                // the final scheduling.
                this.taskQueue.execute(this);
                return;
            } else if (e3.isServiceUnderMaintenance()) {
                scheduleRetry();
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // Reached after success, after a generic failure, or after a connection problem while the
        // network is up.
        if (SettingsRegistry.getQuaternarySettings().isFlagged()) {
            KMSApplication.alarmScheduler.schedule(6);
        }
    }

    // Starts from the default retry count, then grows it by 10 up to 60
    private void scheduleRetry() {
        SettingsStore settings = SettingsRegistry.getQuaternarySettings();
        int value = settings.getRetryCount();
        // A count of 0 or below is reset to the CommandManager default, and nothing more happens
        // on this call.
        if (value <= 0) {
            settings.setRetryCount(CommandManager.getInitialRetryCount());
            settings.saveAll();
            return;
        }
        int x = value + 10;
        // Example: 50 becomes 60, but 55 would give 65, so 55 stays and the count stops growing.
        if (x > 60) {
            return;
        }
        settings.setRetryCount(x);
        settings.saveAll();
    }

    public void syncCommands() throws ConnectionProblemException, WrongProtocolException, WrongSynchDataException, ServerErrorException {
        ActionInfo[] actions = this.commandManager.fetchCommands();
        // An empty fetch skips both the listener and the acknowledgement.
        if (actions.length > 0) {
            QueueItem[] items = new QueueItem[actions.length];
            for (int i = 0; i < actions.length; i++) {
                items[i] = new CommandItem(actions[i]);
            }
            this.syncHandler.onItemsChanged(items);
            // The acknowledgement is sent only after the listener has taken the items. If the
            // listener throws, no acknowledgement is sent.
            this.commandManager.acknowledgeCommands();
        }
    }

    public void setSyncAfterRun(boolean runSync) {
        this.syncAfterRun = runSync;
    }
}
