/*
 * Runs the background sync machinery and is driven by start, stop and restart. start builds a
 * cached thread pool and registers a connectivity receiver. It then creates a log task and a
 * status task, each bound to a private file, plus a sync task, and all of them share the executor,
 * taskQueue and errorHandler. Work that must wait for the network goes into pendingRunnables under
 * lock, and a PendingTasksRunner submits it to the executor once connectivity returns. stop
 * cancels and clears all of this so start can build it again. The CommandManager is created lazily
 * and dropped on stop and restart.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.dorrarex.kts.antitheft.AtMobileStatuses;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.utils.ConnectivityListener;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AntiTheftController {
    /**
     * True when assertions are off, so the checks guarded by it below throw only when assertions
     * are enabled.
     */
    private static final boolean assertionsDisabled = !AntiTheftController.class.desiredAssertionStatus();
    private static final byte[] encodedStrings = {(byte) 11, (byte) -32, (byte) -122, (byte) -8, (byte) 19, (byte) -21, (byte) 4, (byte) 12, (byte) -2, (byte) 0, (byte) -12, (byte) 13, (byte) -10, (byte) 15, (byte) -69, (byte) 54, (byte) -3, (byte) 19, (byte) 13, (byte) -10, (byte) 14, (byte) -3, (byte) -6, (byte) -5, (byte) -54, (byte) 64, (byte) -9, (byte) 15, (byte) -70, (byte) 53, (byte) 12, (byte) -1, (byte) 0, (byte) -64, (byte) 21, (byte) 12, (byte) -1, (byte) 0, (byte) -9, (byte) -2, (byte) 17, (byte) -11, (byte) 13, (byte) -13, (byte) 11, (byte) 5, (byte) 6, (byte) -28, (byte) 5, (byte) -7, (byte) 13, (byte) -7, (byte) -2, (byte) 13, (byte) 6, (byte) -11, (byte) 11, (byte) -12, (byte) -3, (byte) 1, (byte) 14, (byte) -70, (byte) 69, (byte) -14, (byte) 13, (byte) 4, (byte) -17, (byte) 13, (byte) 19, (byte) -21, (byte) 19, (byte) -13, (byte) 12, (byte) 4, (byte) -16, (byte) 14, (byte) 1, (byte) -1, (byte) -69, (byte) 54, (byte) -3, (byte) 19, (byte) 6, (byte) -18, (byte) 13, (byte) 2, (byte) 5, (byte) 2, (byte) 6, (byte) -38, (byte) 20, (byte) 13, (byte) 6, (byte) -11, (byte) -28, (byte) 39, (byte) -12, (byte) 1, (byte) -4, (byte) 1};
    private static int keyOffset = 23;
    private Context context;
    /**
     * Shared by the log task, the sync task and syncStatuses, so a deregistering server error from
     * any of them stops this controller.
     */
    private ServerErrorHandler errorHandler = new ServerErrorHandler();
    private CommandSyncTask queueTask;
    /**
     * Read and written only inside methods synchronized on this, so start, stop and restart see a
     * consistent value.
     */
    private boolean started;
    private RequestProcessor2 logSyncTask;
    /**
     * Created in start and set to null in stop, so callers may only add to it while started.
     * Guarded by lock. Being a LinkedHashSet, a runnable added twice is kept once, in
     * first-insertion order.
     */
    Set<Runnable> pendingRunnables;
    /**
     * Passed to the tasks as their deferred queue; anything executed through it is parked in
     * pendingRunnables instead of being run.
     */
    protected TaskExecutor taskQueue = new TaskQueueAdapter(this);
    private CommandQueueProcessor statusSyncTask;
    /**
     * Package-visible so PendingTasksRunner can submit the parked work; null after stop.
     */
    ExecutorService executor;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Volatile so the double-checked read in getCommandManager only sees a fully built manager.
     */
    private volatile CommandManager commandManager;
    /**
     * A monitor separate from this, so parking work does not wait on the synchronized lifecycle
     * methods.
     */
    final Object lock = new Object();

    /**
     * Reacts only when connectivity is gained; losing it leaves parked work where it is.
     */
    final class ConnectivityReceiver extends ConnectivityListener {
        private static final byte[] encodedStrings = {(byte) 67, (byte) -120, (byte) 61, (byte) 91, (byte) -45, (byte) -6, (byte) 11, (byte) 21, (byte) -20, (byte) -1, (byte) 4, (byte) -1, (byte) 32, (byte) -27, (byte) -2, (byte) 2, (byte) -3, (byte) -1, (byte) 6, (byte) 28, (byte) -44, (byte) 1, (byte) 0, (byte) 9, (byte) 2, (byte) -17, (byte) 11, (byte) -13, (byte) 13, (byte) -11, (byte) -5, (byte) 45, (byte) -29, (byte) -10, (byte) -1, (byte) 15, (byte) -9, (byte) 9, (byte) -13};
        private static int keyOffset = 194;

        private ConnectivityReceiver() {
        }

        /**
         * Lets PendingTasksRunner, which lives in its own file, reach the outer controller.
         */
        AntiTheftController getController() {
            return AntiTheftController.this;
        }

        @Override
        protected void onConnectivityChanged(boolean isConnected) {
            if (isConnected) {
                // The wake lock is released by PendingTasksRunner in its finally block, so the
                // device stays awake across the hand-off to the executor thread.
                PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(AntiTheftController.this.context, decodeString(encodedStrings[22], encodedStrings[22], encodedStrings[9]).intern());
                AntiTheftController.this.executor.execute(new PendingTasksRunner(this, wakeLock));
            }
        }

        // Decodes an obfuscated string from the byte table.
        private static String decodeString(int start, int length, int index) {
            // Output holds length*4+36 bytes. The first byte comes from start, and each later one
            // is the previous one minus the next table entry, read from index+5 onward.
            int current = (start * 4) + 65;
            int size = (length * 4) + 36;
            int written = -1;
            byte[] source = encodedStrings;
            byte[] result = new byte[size];
            int last = size - 1;
            if (source == null) {
                current += -last;
            }
            int position = index + 4;
            while (true) {
                written++;
                result[written] = (byte) current;
                if (written == last) {
                    // The hibyte constructor maps each byte to a char with a zero high byte.
                    return new String(result, 0);
                }
                position++;
                current += -source[position];
            }
        }
    }

    /**
     * Turns two server error codes into deregistration; every other code is ignored.
     */
    final class ServerErrorHandler implements ServerErrorListener {
        private static final byte[] encodedStrings = {(byte) 16, (byte) 51, (byte) 82, (byte) -98, (byte) 26, (byte) -14, (byte) 11, (byte) 19, (byte) 5, (byte) 7, (byte) -5, (byte) 20, (byte) -3, (byte) 22, (byte) -62, (byte) 61, (byte) 4, (byte) 26, (byte) 26, (byte) -14, (byte) 26, (byte) -6, (byte) 19, (byte) 11, (byte) -9, (byte) 21, (byte) 8, (byte) 6, (byte) -62, (byte) 61, (byte) 4, (byte) 26};
        private static int keyOffset = 151;

        private ServerErrorHandler() {
        }

        @Override
        public void onServerError(ServerErrorException serverErrorException) {
            // Stays true only for codes 2 and 12; the default branch clears it.
            boolean deregistered = true;
            SettingsStore quaternarySettings = SettingsRegistry.getQuaternarySettings();
            switch (serverErrorException.getError()) {
                case 2:
                    // Code 2 marks registration as required and publishes InvalidRegistrationData.
                    quaternarySettings.setRequired(true);
                    AppContext.getEventBus().publish(AntiThiefBusEventType.InvalidRegistrationData.newEvent());
                    break;
                case 12:
                    // Code 12 stores the current time as the timeout. Because start requires a
                    // timeout of 0, the controller will not start again until that value is
                    // cleared.
                    quaternarySettings.setTimeout(new Date().getTime());
                    AppContext.getEventBus().publish(AntiThiefBusEventType.AccountExpired.newEvent());
                    break;
                default:
                    deregistered = false;
                    break;
            }
            if (deregistered) {
                // Stopping first cancels the tasks and shuts down the executor before the settings
                // are saved and the two private files are deleted.
                AntiTheftController.this.stop();
                quaternarySettings.setHidden(false);
                quaternarySettings.saveAll();
                AntiTheftController.this.getPrivateFile(decodeString(0, 0, 13).intern()).delete();
                AntiTheftController.this.getPrivateFile(decodeString(0, 0, -1).intern()).delete();
            }
        }

        // Decodes an obfuscated string from the byte table.
        private static String decodeString(int start, int length, int index) {
            // Output holds length*3+15 bytes. The first byte is 97-start*3, and each later one is
            // the previous one plus the next table entry minus 7.
            int current = 97 - (start * 3);
            byte[] source = encodedStrings;
            int size = (length * 3) + 15;
            int position = index + 4;
            int written = 0;
            byte[] result = new byte[size];
            int last = size - 1;
            if (source == null) {
                current = (current + last) - 7;
            }
            while (true) {
                result[written] = (byte) current;
                if (written == last) {
                    return new String(result, 0);
                }
                position++;
                written++;
                current = (source[position] + current) - 7;
            }
        }
    }

    /**
     * Passed to the sync task as its finished callback; when it fires, both queue tasks are asked
     * to run if they hold pending work.
     */
    final class StopHandler implements OnFinishedCallback {
        private StopHandler() {
        }

        @Override
        public void perform() {
            // The fields are copied to locals so that a concurrent stop setting them to null
            // cannot land between the check and the call.
            CommandQueueProcessor statusTask = AntiTheftController.this.statusSyncTask;
            if (statusTask != null) {
                statusTask.scheduleIfNeeded();
            }
            RequestProcessor2 logTask = AntiTheftController.this.logSyncTask;
            if (logTask != null) {
                logTask.scheduleIfNeeded();
            }
        }
    }

    /**
     * Does no other setup; start must be called before any work is done.
     */
    public AntiTheftController(Context context) {
        this.context = context;
        CameraPhotoCapture.initCamera(this.context.getPackageManager());
    }

    public synchronized void start(CommandCompletionCallback commandCallback) {
        long timeout = SettingsRegistry.getQuaternarySettings().getTimeout();
        boolean isChecked = SettingsRegistry.getQuaternarySettings().isChecked();
        // Starts only when not already started, when isConnectionUsable allows it and when no
        // timeout is recorded. For example, if code 12 stored a time, the timeout is nonzero and
        // the call does nothing.
        if (!this.started && isConnectionUsable(isChecked) && timeout == 0) {
            // Sampled once. It decides whether the log task runs right away and whether the sync
            // task is scheduled by alarm or parked.
            boolean networkAvailable = KMSApplication.isNetworkAvailable();
            // A fresh set and a fresh pool are needed on each start, because stop sets both to
            // null and a shut-down executor cannot be reused.
            this.pendingRunnables = new LinkedHashSet<>();
            this.executor = Executors.newCachedThreadPool();
            if (!assertionsDisabled && this.connectivityReceiver != null) {
                throw new AssertionError();
            }
            this.connectivityReceiver = new ConnectivityReceiver();
            // Connectivity changes now reach ConnectivityReceiver; stop unregisters the same
            // instance.
            this.context.registerReceiver(this.connectivityReceiver, new IntentFilter(decodeString(30, encodedStrings[62], encodedStrings[0])));
            if (!assertionsDisabled && this.logSyncTask != null) {
                throw new AssertionError();
            }
            File privateFile = getPrivateFile(decodeString(-encodedStrings[26], encodedStrings[4], encodedStrings[0]));
            // The log task is always created, so later dispatches and StopHandler can reach it
            // even when its file is absent.
            this.logSyncTask = new RequestProcessor2(privateFile, getCommandManager(), this.executor, this.taskQueue, this.errorHandler);
            // It runs at once only when its file already holds data and the network is up;
            // otherwise it waits to be scheduled.
            if (privateFile.exists() && networkAvailable) {
                this.executor.execute(this.logSyncTask);
            }
            if (!assertionsDisabled && this.statusSyncTask != null) {
                throw new AssertionError();
            }
            File privateFile2 = getPrivateFile(decodeString(-encodedStrings[26], 83, encodedStrings[0]));
            // The status task gets a CommandActionFactory that carries the caller's completion
            // callback.
            this.statusSyncTask = new CommandQueueProcessor(privateFile2, this.executor, new CommandActionFactory(getCommandManager(), commandCallback));
            // Unlike the log task, it runs as soon as its file exists, whatever the network state.
            if (privateFile2.exists()) {
                this.executor.execute(this.statusSyncTask);
            }
            // Receives the status task and a StopHandler, so finishing a sync can reschedule both
            // queue tasks.
            this.queueTask = new CommandSyncTask(isChecked, getCommandManager(), this.statusSyncTask, this.taskQueue, new StopHandler(), this.errorHandler);
            if (networkAvailable) {
                // Alarm 6 is the same id that stop unschedules.
                KMSApplication.alarmScheduler.schedule(6);
            } else {
                // With no network the sync task is parked until ConnectivityReceiver flushes the
                // pending set.
                this.pendingRunnables.add(this.queueTask);
            }
            this.started = true;
        }
    }

    /**
     * Building the manager is a side effect of this check. For example, with checked true and an
     * unregistered manager, the result is false and start does nothing.
     */
    private boolean isConnectionUsable(boolean checked) {
        return !checked || getCommandManager() == null || getCommandManager().isRegistered();
    }

    public synchronized void stop() {
        if (this.started) {
            if (this.executor != null) {
                // shutdown stops new submissions but lets running tasks finish; it is done first
                // so no new work is accepted during teardown.
                this.executor.shutdown();
                this.executor = null;
            }
            KMSApplication.alarmScheduler.unschedule(6);
            if (this.statusSyncTask != null) {
                // cancel only sets a flag, so a run already in progress stops at its next check.
                this.statusSyncTask.cancel();
                this.statusSyncTask = null;
            }
            if (this.logSyncTask != null) {
                this.logSyncTask.cancel();
                this.logSyncTask = null;
            }
            if (this.connectivityReceiver != null) {
                this.context.unregisterReceiver(this.connectivityReceiver);
                this.connectivityReceiver = null;
            }
            this.queueTask = null;
            // Dropped so the next start builds a manager that reloads the stored statuses.
            this.commandManager = null;
            this.pendingRunnables = null;
            this.started = false;
        }
    }

    /**
     * Does nothing unless started. It leaves started true and the executor running, so the queue
     * tasks keep working.
     */
    public synchronized void restart(CommandCompletionCallback commandCallback) {
        if (!this.started) {
            return;
        }
        SettingsStore quaternarySettings = SettingsRegistry.getQuaternarySettings();
        quaternarySettings.setExpandable(false);
        quaternarySettings.setChecked(false);
        // Settings are saved before unregistering, so they persist even if the server call fails.
        quaternarySettings.setRetryCount(15);
        quaternarySettings.saveAll();
        // Keeps the sync task from syncing again once its current run ends.
        this.queueTask.setSyncAfterRun(false);
        try {
            // Failures are printed and swallowed so that the local reset still completes.
            getCommandManager().unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.commandManager = null;
        // The next getCommandManager call builds a new manager, and the status task is given the
        // callback to run.
        this.statusSyncTask.enqueue(commandCallback);
    }

    private File getPrivateFile(String str) {
        // getDir with mode 0 (MODE_PRIVATE) gives a directory private to the app; the name is
        // resolved inside it.
        return new File(this.context.getDir("", 0), str);
    }

    /**
     * Double-checked locking on this. Since start and syncStatuses already hold that monitor,
     * their calls re-enter it without blocking.
     */
    public CommandManager getCommandManager() {
        if (this.commandManager == null) {
            synchronized (this) {
                if (this.commandManager == null) {
                    RawResourceStream rawResourceStream = new RawResourceStream(KMSApplication.appContext.getResources(), R.raw.client_public);
                    SecureRequestSender secureRequestSender = new SecureRequestSender(rawResourceStream, decodeString(encodedStrings[9], encodedStrings[45], encodedStrings[4]), this.context, decodeString(-encodedStrings[3], encodedStrings[9], encodedStrings[9]));
                    String serviceAddress = AppContext.getConfigStore().getString(decodeString(-encodedStrings[12], 34, encodedStrings[0]));
                    // Loading the stored statuses lets syncStatuses compare against what was last
                    // sent.
                    this.commandManager = new CommandManager(serviceAddress, secureRequestSender, MobileStatusStorage.loadStatuses());
                    this.commandManager.setRetryCount(5);
                }
            }
        }
        return this.commandManager;
    }

    public void addSyncTask() {
        synchronized (this.lock) {
            // Parks the sync task until connectivity returns; only valid while started, because
            // pendingRunnables is null otherwise.
            this.pendingRunnables.add(this.queueTask);
        }
    }

    /**
     * Calls performSync on the sync task when one exists; after stop it does nothing.
     */
    public synchronized void cancelSyncTask() {
        if (this.queueTask != null) {
            this.queueTask.performSync();
        }
    }

    public synchronized boolean isStarted() {
        return this.started;
    }

    public void sendCommand(AntiThiefCommandType antiThiefCommandType, String str) {
        // The second argument is true for every command built here, and the action id is the
        // command type's name.
        ActionInfo actionInfo = new ActionInfo(antiThiefCommandType, true);
        actionInfo.setPhone(str);
        actionInfo.setActionId(antiThiefCommandType.toString());
        dispatchCommand(actionInfo);
    }

    public void dispatchCommand(ActionInfo actionInfo) {
        // Analytics are reported only for commands that are not SMS and are not BlockDevice.
        if (!actionInfo.isSms() && actionInfo.getActionName() != AntiThiefCommandType.BlockDevice) {
            GA.難經本義(GA.PortalCommandType.getCommandType(actionInfo.getActionName()));
        }
        CommandItem commandItem = new CommandItem(actionInfo);
        // After stop the status task is null, so the command is not queued.
        if (this.statusSyncTask != null) {
            this.statusSyncTask.onItemsChanged(new CommandItem[]{commandItem});
        }
    }

    public void dispatchAndRefresh(ActionInfo actionInfo) {
        dispatchCommand(actionInfo);
        KMSApplication.getInstance().getStatusMonitor().updateFeatureStatus();
        // Alarm 21 is scheduled after every refreshed dispatch.
        KMSApplication.alarmScheduler.schedule(21);
    }

    public synchronized void syncStatuses() {
        CommandManager manager = getCommandManager();
        AtMobileStatuses currentStatuses = manager.getStatuses();
        AtMobileStatuses atMobileStatuses = new AtMobileStatuses(PreferenceHelper.getString(), manager.getAccountStatus(), Utils.getDeviceState());
        // Sends only when the statuses differ from the last ones stored. They are saved only after
        // a successful send, so a failed send is retried on the next call.
        if (!currentStatuses.equals(atMobileStatuses)) {
            try {
                manager.sendStatuses(atMobileStatuses);
                MobileStatusStorage.saveStatuses(atMobileStatuses);
            } catch (ServerErrorException e) {
                // The handler may call stop, which re-enters this monitor, and that may clear the
                // manager this method holds.
                this.errorHandler.onServerError(e);
            }
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int length, int index, int start) {
        // Output holds length+6 bytes. The first byte is start*2+75, and each later one adds the
        // table entry that starts at 87-index.
        int position = 87 - index;
        int size = length + 6;
        int written = -1;
        int current = (start * 2) + 75;
        byte[] source = encodedStrings;
        byte[] result = new byte[size];
        int last = size - 1;
        if (source == null) {
            current = position + last;
            position++;
        }
        while (true) {
            written++;
            result[written] = (byte) current;
            if (written == last) {
                return new String(result, 0).intern();
            }
            current += source[position];
            position++;
        }
    }
}
