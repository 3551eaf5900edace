/*
 * Singleton scan service. initialize builds a ContentReferenceSource and a ContentScheduler backed
 * by a FileIpmStore, then either starts a scan at once, if the last run is older than the timeout,
 * or reports onFailure. A scan runs a ScanTask on a new thread when the Validator is ready.
 * Otherwise the task is parked in pendingTask, and the registered PendingTaskReceiver starts it on
 * a later broadcast once the validator is ready. ScanTask holds a wake lock, resolves references
 * for the provider's request and passes them to the scheduler. reset unregisters the receiver and
 * drops the scheduler.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmServiceImpl;
import com.evvania.kmsshared.Utils;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class ProtectionServiceImpl implements ProtectionService {
    private static ProtectionService instance;
    private static final byte[] encodedTableBytes = {86, -22, 103, -74, 30, -9, 0, 22, -12, 16, -27, 23, 13, -10, -1, 6, 16, -7, 17, 0, -3, -2, -51, 67, -6, 18, -67, 56, 15, 2, 3, -61, 24, 15, 2, 3, -6, 1, 20, -8, 16, -10, 14, 8, 9, -25, 8, -4, 16, -4, 1};
    private static int xorSeed = 151;
    /**
     * Guards the handoff of pendingTask between scheduleDeferredTask and PendingTaskReceiver. It
     * is separate from the instance monitor that the synchronized methods use.
     */
    private final Object TASK_LOCK;
    private Context context;
    /**
     * Set only after every collaborator is assigned in initialize, and cleared by reset. Most
     * public methods return early or do nothing while it is false.
     */
    private volatile boolean initialized;
    private ContentReferenceSource contentSource;
    private SettingsHolder settingsHolder;
    /**
     * Receives onProgress when startScan begins and onFailure(scanId) when a scan is skipped or a
     * ScanTask run ends without deferring.
     */
    private ProgressListener scanConfig;
    private int scanId;
    private Validator scanPolicy;
    private RequestProvider scanSource;
    private PendingTaskReceiver pendingReceiver;
    private ResultCallback resultCallback;
    private ContentScheduler scanSession;
    /**
     * volatile, so the receiver's unlocked null check sees writes made under TASK_LOCK. It holds
     * at most one parked task, and a newer one replaces the older one.
     */
    private volatile Runnable pendingTask;
    
    private ProtectionServiceImpl() {
        this.TASK_LOCK = new Object();
    }
    
    public static ProtectionService getInstance() {
        if (ProtectionServiceImpl.instance == null) {
            ProtectionServiceImpl.instance = new ProtectionServiceImpl();
        }
        return ProtectionServiceImpl.instance;
    }

    /**
     * Does nothing unless the settings are visible. Only the first call after construction or
     * reset does any work; later calls ignore their arguments. initialized must be set true before
     * startScan is called, because startScan returns early otherwise.
     */
    @Override
    public synchronized void initialize(final Context context, final StatsSink statsSink, final ProgressListener scanConfig, final int scanId, final int schedulerId, final Validator scanPolicy, final SettingsHolder settingsHolder, final RequestProvider scanSource, final SessionOpener opener, final Registry registry, final ResultCallback resultCallback) {
        if (!settingsHolder.getSettings().getVisible()) {
            return;
        }
        if (!this.initialized) {
            this.contentSource = createScanner(context, settingsHolder, opener, resultCallback);
            this.context = context;
            this.settingsHolder = settingsHolder;
            this.scanConfig = scanConfig;
            this.scanId = scanId;
            this.scanPolicy = scanPolicy;
            this.scanSource = scanSource;
            this.resultCallback = resultCallback;
            (this.scanSession = new ContentScheduler(scanConfig, schedulerId, statsSink, settingsHolder, new FileIpmStore(this.context), registry, resultCallback)).loadReferences();
            this.initialized = true;
            // Example: with lastRun at 1000000 ms and a timeout of 60 s, a scan starts only once
            // the clock passes 1060000 ms. Before that, onFailure(scanId) is reported instead.
            if (this.isScanExpired()) {
                this.startScan();
            }
            else {
                this.scanConfig.onFailure(this.scanId);
            }
            // The receiver is registered after the scan decision, with an action string from
            // decodeString. A task deferred by startScan waits for the first matching broadcast.
            this.pendingReceiver = new PendingTaskReceiver();
            final Context context2 = this.context;
            final PendingTaskReceiver pendingTaskReceiver = this.pendingReceiver;
            final byte value = encodedTableBytes[6];
            context2.registerReceiver(pendingTaskReceiver, new IntentFilter(decodeString(value, encodedTableBytes[37], encodedTableBytes[37] | 0xA).intern()));
        }
    }

    @Override
    public synchronized void reset() {
        if (this.initialized) {
            this.scanSession.register();
            this.scanSession = null;
            this.context.unregisterReceiver(this.pendingReceiver);
            this.pendingReceiver = null;
            this.initialized = false;
        }
    }

    @Override
    public synchronized List<IpmMessage2> getScanResults() {
        List<IpmMessage2> messages;
        if (this.initialized) {
            messages = this.scanSession.getMessages();
        } else {
            messages = null;
        }
        return messages;
    }

    @Override
    public synchronized void submitRequest(final LicenseState2 newState) {
        if (this.initialized) {
            this.scanSession.onStateChanged(newState);
        }
    }

    // Keeps the scan to be run by the receiver once the validator is ready.
    private void scheduleDeferredTask() {
        synchronized (this.TASK_LOCK) {
            // Replaces any earlier parked task instead of queueing a second one.
            this.pendingTask = new ScanTask();
        }
    }

    @Override
    public synchronized void startScan() {
        if (!this.initialized) {
            return;
        }
        this.scanConfig.onProgress(this.scanId);
        if (this.scanPolicy.isReady()) {
            new Thread(new ScanTask(), decodeString(encodedTableBytes[37], encodedTableBytes[6], encodedTableBytes[14]).intern()).start();
            return;
        }
        this.scheduleDeferredTask();
    }

    @Override
    public void restartScan() {
        final ContentScheduler scanSession = this.scanSession;
        if (scanSession != null) {
            scanSession.checkDueMessages();
        }
    }

    private boolean isScanExpired() {
        // lastRun is in epoch milliseconds and timeout in seconds, so the timeout is multiplied by
        // 1000 before the comparison.
        final ScanSettings2 settings = this.settingsHolder.getSettings();
        return new Date().getTime() > settings.getLastRun() + settings.getTimeout() * 1000L;
    }

    @Override
    public synchronized void stopScan() {
        if (this.initialized) {
            this.scanSession.refresh();
        }
    }

    /**
     * Picks the implementation from the settings' ready flag: IpmContentService when true,
     * IpmServiceImpl otherwise. Both take the same four arguments.
     */
    private static ContentReferenceSource createScanner(final Context context, final SettingsHolder settingsHolder, final SessionOpener sessionOpener, final ResultCallback resultCallback) {
        ContentReferenceSource contentReferenceSource;
        if (settingsHolder.getSettings().getReady()) {
            contentReferenceSource = new IpmContentService(context, settingsHolder, sessionOpener, resultCallback);
        }
        else {
            contentReferenceSource = new IpmServiceImpl(context, settingsHolder, sessionOpener, resultCallback);
        }
        return contentReferenceSource;
    }

    @Override
    public Date getLastScanTime() {
        Date nextScheduledTime = null;
        final ContentScheduler scanSession = this.scanSession;
        if (scanSession != null) {
            nextScheduledTime = scanSession.getNextScheduledTime();
        }
        return nextScheduledTime;
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(final int lengthSeed, final int valueSeed, final int offsetSeed) {
        // Length is 36-lengthSeed*23. The first byte is valueSeed*12+85, and each later byte adds
        // table[index]-3, reading from index offsetSeed+5 upward.
        int index = offsetSeed + 4;
        final int length = 36 - lengthSeed * 23;
        int position = 0;
        int value = valueSeed * 12 + 85;
        final byte[] table = encodedTableBytes;
        final byte[] result = new byte[length];
        if (table == null) {
            value = value + length - 3;
        }
        while (true) {
            result[position++] = (byte)value;
            index++;
            if (position == length) {
                return new String(result, 0);
            }
            value = value + table[index] - 3;
        }
    }

    // Runs a deferred scan when notified and the validator is ready.
    class PendingTaskReceiver extends BroadcastReceiver {
        private static final byte[] encodedBytes = {72, -22, -18, -96, -28, 11, 2, -20, 14, -14, 29, -21, -11, 12, 3, -4};
        private static int xorSeed = 239;

        private PendingTaskReceiver() {}

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // If the validator is not ready, the parked task stays in place for a later broadcast.
            if (ProtectionServiceImpl.this.scanPolicy.isReady()) {
                Runnable task = null;
                // Double-checked: the unlocked volatile read skips locking when nothing is parked.
                // The locked re-check makes take-and-clear one step, so two broadcasts cannot both
                // start the same task.
                if (ProtectionServiceImpl.this.pendingTask != null) {
                    synchronized (ProtectionServiceImpl.this.TASK_LOCK) {
                        if (ProtectionServiceImpl.this.pendingTask != null) {
                            task = ProtectionServiceImpl.this.pendingTask;
                            ProtectionServiceImpl.this.pendingTask = null;
                        }
                    }
                }
                if (task != null) {
                    // The task runs on its own thread so that onReceive returns at once.
                    new Thread(task, decodeString(0, 0, 0).intern()).start();
                }
            }
        }

        // Decodes an obfuscated string from the byte table.
        private static String decodeString(final int factor, final int base, final int skip) {
            // Length is skip*2+13. The first byte is 85-base*3, and each later byte subtracts
            // table[index]+1, reading from index 4-factor*2 upward.
            final byte[] table = encodedBytes;
            int position = 0;
            int index = 3 - factor * 2;
            int value = 85 - base * 3;
            final int length = skip * 2 + 13;
            final byte[] result = new byte[length];
            if (table == null) {
                value = index + -length - 1;
            }
            while (true) {
                index++;
                result[position++] = (byte)value;
                if (position == length) {
                    return new String(result, 0);
                }
                value = value + -table[index] - 1;
            }
        }
    }
    
    /**
     * One scan pass run on a worker thread. It holds a wake lock for the whole run and releases it
     * in finally, including when an exception is thrown.
     */
    class ScanTask implements Runnable {
        private static final byte[] encodedBytes = {54, -108, 3, -112, -31, 11, 22, -14, 13, 20, 11, -11, 23, -5, 27, -16, 30, -2, 14, 14, -5, 5, 20, 0};
        private static int xorSeed = 83;

        private ScanTask() {}

        @Override
        public void run() {
            final Context context = ProtectionServiceImpl.this.context;
            final byte b = encodedBytes[23];
            final PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(context, decodeString(b, b, b).intern());
            try {
                // With no network nothing is resolved, but onFailure is still reported below.
                if (Utils.isNetworkAvailable()) {
                    // resolveReferences may return null. The scheduler is read into a local
                    // because reset may set the field to null in the meantime.
                    final ContentReference[] resolveReferences = ProtectionServiceImpl.this.contentSource.resolveReferences(ProtectionServiceImpl.this.scanSource.getRequest());
                    final ContentScheduler session = ProtectionServiceImpl.this.scanSession;
                    if (resolveReferences != null && session != null) {
                        session.updateReferences(resolveReferences);
                    }
                    ProtectionServiceImpl.this.resultCallback.onCompleted();
                }
                // Reached after both the network and no-network paths, so every run that does not
                // throw ends with onFailure(scanId).
                ProtectionServiceImpl.this.scanConfig.onFailure(ProtectionServiceImpl.this.scanId);
            }
            catch (IOException ex) {
                // On IOException, a ready validator means report onFailure and stop. Otherwise a
                // new ScanTask is parked for the receiver's next broadcast, and nothing is
                // reported.
                if (ProtectionServiceImpl.this.scanPolicy.isReady()) {
                    ProtectionServiceImpl.this.scanConfig.onFailure(ProtectionServiceImpl.this.scanId);
                    return;
                }
                ProtectionServiceImpl.this.scheduleDeferredTask();
            }
            finally {
                DeviceIdentity.releaseWakeLock(wakeLock);
            }
        }

        // Decodes an obfuscated string from the byte table.
        private static String decodeString(final int valueSeed, final int lengthSeed, final int offsetSeed) {
            final byte[] table = ScanTask.encodedBytes;
            // Length is lengthSeed*4+21. The first byte is 73-valueSeed*4, and each later byte
            // adds 8-table[index], reading from index 4-offsetSeed*2 upward.
            int value = 73 - valueSeed * 4;
            int position = 0;
            int index = 4 - offsetSeed * 2;
            final int length = lengthSeed * 4 + 21;
            final byte[] result = new byte[length];
            if (table == null) {
                value = length + -index++ + 8;
            }
            while (true) {
                result[position] = (byte)value;
                if (++position == length) {
                    return new String(result, 0);
                }
                final byte current = table[index];
                index++;
                value = value + -current + 8;
            }
        }
    }
}
