/*
 * Keeps one binder connection to a remote analytics service and exposes bind, unbind, ping and
 * send calls on the worker thread. bind() delegates to the inner ServiceConnector, whose connect()
 * binds and blocks until onServiceConnected hands over the binder or a timeout passes. Later
 * connects and disconnects reported by the system are posted to the dispatcher as tasks rather
 * than handled in the callback. The outer service field is the shared connection state. Each
 * successful bind, send or ping calls initialize(), which restarts the store and reschedules
 * connectTask.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.analytics.internal.zzac;

import java.util.Collections;
import java.util.List;

public class AnalyticsConnection extends PulseBase {

    /**
     * Entries are read by position, so reordering or resizing this table changes every message
     * built from it.
     */
    private static final byte[] encodedStrings = { 50, -74, 38, -59, -27, -8, -3, 7, 1, 68, -84, 5, 79, -83, 14, -9, 10, 68, -72, -1, -11, 1, 83, -84, 5, 79, -33, -45, 13, -11, -13, 5, 11, 6, -16, 32, -18, -13, -4, 13, 6, -2, -37, -10, 16, -12, 1, 0, 9, 2, -17, 15, 1, 68, -70, -12, 3, 2, 77, -68, -1, -17, 13, 6, -2, 69, -33, -45, 13, -11, -13, 5, 11, 6, -16, 32, -18, -13, -4, 13, 6, -2, -27, -8, -3, 7, 1, 68, -84, 5, 79, -67, -9, 7, 4, -17, 82, -72, -1, -11, 1, 83, -70, -12, 3, 2, 77, -33, -45, 13, -11, -13, 5, 11, 6, -16, 32, -18, -13, -4, 13, 6, -2, -37, 13, -2, -17, 11, -13, 13, -11, -5, 77, 12, -68, -5, -10, 16, -12, 1, 0, 9, 2, -17, 11, -5, 7, 71, -70, -12, 3, 2, 77, -68, -1, -17, 13, 6, -2, 69, -33, -45, 13, -11, -13, 5, 11, 6, -16, 32, -18, -13, -4, 13, 6, -2 };

    private static int retryLimit = 146;

    /**
     * Serves both as the binder for connect() and as the ServiceConnection handed to
     * unbindService, so bind and unbind use the same object.
     */
    private final ServiceConnector connection;

    private final DelayedTask connectTask;

    /**
     * Non-null exactly while connected: set by bind and handleConnected, cleared by
     * handleDisconnected and unbind, and read by isConnected.
     */
    private zzac service;

    private AnalyticsStore state;

    /**
     * The store is built on the host clock and is restarted by initialize(); connectTask receives
     * this instance.
     */
    protected AnalyticsConnection(HostContext context) {
        super(context);

        this.state = new AnalyticsStore(context.getClock());
        this.connection = new ServiceConnector();
        this.connectTask = new CompletionTask(this, context);
    }

    private void notifyDisconnected() {
        getListener().onDisconnected();
    }

    /**
     * Called after every successful bind, connect callback, send and ping, so both the store and
     * the delayed task are restarted from the latest activity.
     */
    private void initialize() {
        this.state.start();
        this.connectTask.start(getConfig().getConnectDelay());
    }

    /**
     * Does nothing when not connected; otherwise logs and calls unbind(), which notifies the
     * listener.
     */
    final void disconnectIfConnected() {
        checkWorkerThread();

        if (!isConnected()) {
            return;
        }

        // The same table byte serves as seed, start and count.
        byte b = encodedStrings[47];
        logInfo(decodeString(b, b, b).intern());

        unbind();
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int seed, int start, int count) {
        byte[] data = encodedStrings;
        // The output length is 54 minus count, and reading starts at 123 minus start; for example,
        // count 4 gives a 50-byte result.
        int size = 54 - count;
        int index = 123 - start;
        int pos = 0;
        // The first output byte is 73 minus seed; each later byte is the previous one minus the
        // next table entry.
        seed = 73 - seed;
        byte[] result = new byte[size];

        int last = size - 1;

        if (data == null) {
            seed = index + -last;
            index += 1;
        }

        // A byte is written before the end check, so exactly size bytes are produced while only
        // size minus one table entries are read.
        while (true) {
            result[pos] = (byte) seed;
            if (pos == last) {
                // The hibyte constructor maps each byte's low 8 bits to a char whose high byte is
                // 0.
                return new String(result, 0);
            }

            byte b = data[index];
            pos += 1;
            seed = seed + -b;
            index += 1;
        }
    }


    /**
     * Left empty: a connection exists only after bind() is called.
     */
    @Override
    protected void onStart() {
    }

    /**
     * Acts only while a service is held, so a repeated disconnect or one after unbind neither logs
     * nor notifies the listener again.
     */
    void handleDisconnected(ComponentName name) {
        checkWorkerThread();

        if (this.service != null) {
            this.service = null;

            logDetail(decodeString(encodedStrings[11], encodedStrings[96] - 1, encodedStrings[28]).intern(), name);

            notifyDisconnected();
        }
    }

    /**
     * Replaces any held service without checking, then restarts timing and tells the listener it
     * is connected.
     */
    void handleConnected(zzac zzac1) {
        checkWorkerThread();

        this.service = zzac1;
        initialize();
        getListener().onConnected();
    }

    /**
     * Returns true at once if already connected; otherwise it blocks in connect(). Unlike
     * handleConnected, a success here does not call the listener's onConnected.
     */
    public boolean bind() {
        checkWorkerThread();
        checkStarted();

        if (this.service != null) {
            return true;
        }

        zzac zzac1 = this.connection.connect();
        if (zzac1 != null) {
            this.service = zzac1;
            initialize();
            return true;
        }

        return false;
    }

    public boolean isConnected() {
        checkWorkerThread();
        checkStarted();

        return this.service != null;
    }

    /**
     * Unbind errors are swallowed, so unbinding twice or without a live binding does not throw.
     * The listener hears of it only if a service was held.
     */
    public void unbind() {
        checkWorkerThread();
        checkStarted();

        try {
            ServiceBindingManager.getInstance().unbindService(getContext(), this.connection);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // ignore
        }

        if (this.service != null) {
            this.service = null;

            notifyDisconnected();
        }
    }

    /**
     * The field is copied into a local so that the null check and the remote call use the same
     * reference. Sampled messages go to the secure collect URL and others to the plain one. A
     * RemoteException is logged and reported as false.
     */
    public boolean sendRequest(TrackingEvent message) {
        Preconditions.checkNotNull(message);
        checkWorkerThread();
        checkStarted();
        zzac current = this.service;
        if (current == null) {
            return false;
        }

        String configValue;
        if (message.isSampled()) {
            configValue = getConfig().getSecureCollectUrl();
        } else {
            configValue = getConfig().getCollectUrl();
        }

        // No extra items are sent, and Collections.emptyList is immutable.
        List<RequestItem> records = Collections.emptyList();

        try {
            current.難經本義(message.getProperties(), message.getTimestamp(), configValue, records);
            initialize();
            return true;
        } catch (RemoteException e) {
            int key = encodedStrings[56];
            logInfo(decodeString(key, key | 0x74, encodedStrings[51]).intern());
            return false;
        }
    }

    /**
     * Same pattern as sendRequest: false when not connected or when the remote call throws, and
     * true with restarted timing on success.
     */
    public boolean ping() {
        checkWorkerThread();
        checkStarted();

        zzac current = this.service;
        if (current == null) {
            return false;
        }

        try {
            current.難經本義();
            initialize();

            return true;
        } catch (RemoteException e) {
            logInfo(decodeString(encodedStrings[56], 41, encodedStrings[133]).intern());
        }

        return false;
    }

    /**
     * The same monitor links connect(), which waits on it, and onServiceConnected, which fills the
     * hand-off slot and calls notifyAll.
     */
    public class ServiceConnector implements ServiceConnection {
        final AnalyticsConnection outer = AnalyticsConnection.this;

        /**
         * This table shadows the outer class's table and is read only by decode().
         */
        private static final byte[] encodedStrings = { 11, -32, -122, -8, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 52, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, 14, 5, -12, -5, 3, -54, 20, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 52, 14, -12, 12, 14, -4, -10, -5, 17, -68, 60, 6, 7, -14, 14, -3, -12, 12, -61, 28, -7, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, 11, 9, 12, -83, 71, 10, 4, -81, 84, -13, 14, 5, -12, -5, 3, -68, 68, 13, 0, 1, -8, -1, 18, -83, 88, -21, 19, -82, 74, 6, 7, -14, 14, 1, 4, -4, 5, -14, 0, 16, 1, -16, 18, -14, 3, 9, -9, 7, -1, -5, 16, -12, 13, -7, 40, 6, -9, -67, 85, -4, -78, 84, -13, 14, 5, -12, -5, 3, -68, 83, -12, 13, 5, -15, 15, 2, -14, 0, 19, 14, 5, -12, -5, 3, -68, 68, 13, 0, 1, -8, -1, 18, -14, 0, -67, 88, -13, 12, -11, -71, 79, 8, -8, 1, -75, 67, 8, 6, -9, 2, 14, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 52, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, 14, 5, -12, -5, 3, -54, 38, 2, -18, 18, 3, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, 35, -17, 1, 3, 15, 1, -12, 16, -8, 1, 14, -88, 67, 14, 7, -6, -9, -67, 85, -4, -78, 84, -13, 14, 5, -12, -5, 3, -68, 67, 20, 0, -83, 79, -8, 18, -16, 14, -81, 72, 9, 6, -83, 80, 0, -26, 19, 14, 5, -12, -5, 3, -33, 45, 0, 1, -8, -1, 18, -14, 0, -67, 68, -1, 12, 1, -9, 0, 3, 9, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, -33, 45, 0, 1, -8, -1, 18, -10, 7, 0, -63, 66, 0, -26, 19, 14, 5, -12, -5, 3, -33, 45, 0, 1, -8, -1, 18, -14, 0, 19, 14, 5, -12, -5, 3, -68, 68, 13, 0, 1, -8, -1, 18, -83, 71, -4, 9, 4, -6, 0, -67, 85, -4, -78, 72, -1, 16, -83, 42, -7, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, 0, -26, 19, 14, 5, -12, -5, 3, -33, 45, 0, 1, -8, -1, 18, -14, 0, -67, 83, -12, -1, 3, 5, 14, -16, 0, -67, 66, 6, 15, -14, 14, -81, 85, -11, -2, -68, 85, -10, 5, -7, 11, 7, 0, -83, 77, -2, 5, -3, 12, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, -33, 45, 0, 1, -8, -1, 18, -10, 7, 0, -63, 66, 0, -26, 19, 14, 5, -12, -5, 3, -32, 38, 11, -15, 13, 0, 1, -8, -1, 18, -14, 0, 41, 6, -83, 67, 8, 6, -9, 2, 14, -81, 88, -13, 12, -11, -71, 66, -64, 88, -4, -2, 0, -6, -70, 69, 2, 15, -15, 16, -8, 8, 5, -4, 4, 46, 7, -6, -9, -67, 85, -4, -78, 42, -7, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, -68, 74, 6, 7, -14, 14, -11, -4, 3, 3 };

        private static int flags = 5;

        /**
         * True from just before bindService until connect() stops waiting. It decides whether a
         * callback fills the slot or posts a task.
         */
        private volatile boolean connecting;
        /**
         * A hand-off slot, separate from the outer field: it is filled by onServiceConnected and
         * emptied by connect().
         */
        private volatile zzac service;


        protected ServiceConnector() {
        }

        // Decodes a string from the encoded table.
        private static String decode(int seed, int start, int count) {
            byte[] data = encodedStrings;
            // Because index is advanced before each read, the first table entry used is at start
            // plus 5. The output length is 71 minus seed; seed 21 gives 50 bytes.
            int index = start + 4;
            int pos = -1;
            // The first output byte is 111 minus count; each later byte adds the next table entry
            // minus 1.
            int value = 111 - count;
            int size = 71 - seed;
            byte[] result = new byte[size];
            int last = size - 1;

            if (data == null) {
                value = index + last - 1;
            }

            while (true) {
                index = index + 1;
                pos = pos + 1;
                result[pos] = (byte) value;
                if (pos == last) {
                    return new String(result, 0).intern();
                }

                value = (value + ((int) data[index])) - 1;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Preconditions.require(decode(-encodedStrings[340], 360, encodedStrings[45]));
            // notifyAll in the finally block wakes connect() even when the binder is null,
            // rejected or failing, so it need not wait out the full interval.
            synchronized (this) {
                try {
                    zzac boundService = null;
                    if (service != null) {
                        try {
                            String descriptor = service.getInterfaceDescriptor();
                            int key2 = encodedStrings[29];
                            // A binder is accepted only when its interface descriptor matches the
                            // expected string. Otherwise boundService stays null and the binding
                            // is released below.
                            if (decode(key2, flags | 50, key2).equals(descriptor)) {
                                boundService = zzac.zza.難經本義(service);
                                logInfo(decode(encodedStrings[295], 580, encodedStrings[348]));
                            } else {
                                logUnexpected(decode(flags | 32, 547, encodedStrings[172]), descriptor);
                            }
                        } catch (RemoteException e) {
                            logError(decode(24, 404, encodedStrings[101]));
                        }

                        if (boundService != null) {
                            // While connect() is waiting, the service goes through the slot and
                            // the outer field is left for connect's caller to set.
                            if (this.connecting) {
                                this.service = boundService;
                            } else {
                                logDebug(decode(encodedStrings[44], 450, encodedStrings[136]));

                                // Nobody is waiting in connect(), so hand the service over asynchronously.
                                getDispatcher().execute(new RetryRunnable(this, boundService));
                            }
                        } else {
                            try {
                                // `connection` is the outer field, which is this same connector.
                                // Failing to unbind an already released binding is ignored.
                                ServiceBindingManager.getInstance().unbindService(getContext(), connection);
                            } catch (IllegalArgumentException e) {
                            }
                        }
                    } else {
                        int key = flags | 32;
                        logError(decode(key, key | 154, encodedStrings[101]));
                    }
                } finally {
                    notifyAll();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            byte b = encodedStrings[45];
            Preconditions.require(decode(flags | 18, 500, b));

            // The disconnect is not handled here: it is passed to the dispatcher as a task.
            getDispatcher().execute(new ServiceDisconnectTask(this, name));
        }

        public zzac connect() {
            checkWorkerThread();
            // The intent names an explicit component and carries the caller's package name as an
            // extra.
            Intent intent = new Intent(decode(25, 224, encodedStrings[29]));
            intent.setComponent(new ComponentName(decode(49, flags | 264, encodedStrings[29]), decode(encodedStrings[15], encodedStrings[5], encodedStrings[29])));
            Context context = getContext();
            intent.putExtra(decode(flags | 50, 152, encodedStrings[15]), context.getPackageName());
            ServiceBindingManager connectionManager = ServiceBindingManager.getInstance();
            synchronized (this) {
                // These are set while holding the lock, so a callback that arrives during
                // bindService blocks until wait() releases the monitor and then sees connecting as
                // true.
                this.service = null;
                this.connecting = true;
                boolean bindService = connectionManager.bindService(context, intent, connection, 129);
                logDetail(decode(encodedStrings[45], flags | 162, encodedStrings[348]), Boolean.valueOf(bindService));
                if (bindService) {
                    // Wait until onServiceConnected delivers the service or the timeout expires.
                    try {
                        // wait releases the lock and returns on notifyAll or after the retry
                        // interval in milliseconds. An interval of 0 means no timeout.
                        wait(getConfig().getRetryInterval());
                    } catch (InterruptedException e) {
                        logDebug(decode(-encodedStrings[53], 113, 24));
                    }
                    // Clearing connecting sends late callbacks down the asynchronous path.
                    // Emptying the slot makes the next connect() start clean.
                    this.connecting = false;
                    zzac bound = this.service;
                    this.service = null;
                    if (bound == null) {
                        byte b2 = encodedStrings[136];
                        logError(decode(b2, b2 | 290, encodedStrings[101]));
                    }
                    return bound;
                }
                // When bindService refuses, nothing waits and null is returned.
                this.connecting = false;
            }
            return null;
        }
    }
}
