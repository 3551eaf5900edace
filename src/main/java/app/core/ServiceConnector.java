/*
 * Background task that makes one call to a remote service, blocks until the call reports success
 * or failure or until 20 seconds of uptime pass, and then relays the outcome to another
 * KeyRegistry. doWork registers itself on the connection's listener, posts the call to
 * mainHandler, waits on lock, then unregisters and forwards the result. registerKey,
 * registerKeyWithCode and onStatus are the callbacks that set state and wake the waiting thread.
 * If the wait times out, the stored code 3 is forwarded.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.Keep;

import com.google.android.gms.internal.zzen;
import com.google.android.gms.internal.zzhl;

@Keep
public class ServiceConnector extends BackgroundTask
        implements StatusListener, KeyRegistry {

    final String action;
    private final ConnectionHolder connector;
    final String appId;
    private final AdLoadResult.Snapshot params;
    private final KeyRegistry listener;
    private final Object lock = new Object();
    /**
     * 0 while pending, 1 after registerKey, 2 after registerKeyWithCode; it is read and written
     * only while holding lock.
     */
    private int state = 0;
    /**
     * Code forwarded when the wait ends without success; it stays 3 if no callback arrives before
     * the timeout.
     */
    private int resultCode = 3;
    final Context context;
    final String tag;

    public ServiceConnector(Context context,
                            String action,
                            String tag,
                            String appId,
                            AdLoadResult.Snapshot params,
                            ConnectionHolder connector,
                            KeyRegistry el) {
        this.context = context;
        this.action = action;
        this.tag = tag;
        this.appId = appId;
        this.params = params;
        this.connector = connector;
        this.listener = el;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void doWork() {
        // Returns without telling the outer listener anything when either part of the holder is
        // missing.
        if (connector == null
                || connector.getListener() == null
                || connector.getConnection() == null) return;
        zzhl listener = connector.getListener();
        // The casts select which overload receives this object, registering it first as the key
        // callback and then as the status callback.
        listener.難經本義((KeyRegistry) this);
        listener.難經本義((StatusListener) this);

        ParcelData2 adRequest = params.source.callback;
        final zzen client = connector.getConnection();
        try {
            // The remote flag chooses between CallbackRunner, which makes the call directly, and
            // RemoteCallTask, which also gets the listener. Both are posted to mainHandler rather
            // than run on this thread.
            if (client.論尺寸為脈之大要會()) {
                DeviceInfoHelper.mainHandler.post(new CallbackRunner(this, client, adRequest));
            } else {
                DeviceInfoHelper.mainHandler.post(
                        new RemoteCallTask(this,
                                client,
                                adRequest,
                                listener));
            }
        } catch (RemoteException exception) {
            int a = encodedBytes[3];
            int b = encodedBytes[3];
            AdLog
                    .warn(decode(a - 1,
                                 -b,
                                 -b + 1).intern(), exception);
            // If even the flag query fails, state becomes 2 with code 0, so the wait below ends
            // immediately.
            registerKeyWithCode(action,
                    0);
        }
        // The start time is taken after posting, so the 20-second budget is counted from this
        // point.
        waitUntil(AdLogger.getDataBridge().uptime());
        // Passing null clears both registrations before the result is forwarded.
        listener.難經本義((KeyRegistry) null);
        listener.難經本義((StatusListener) null);
        int finalState;
        int finalCode;
        // State and code are copied under the lock so both come from the same callback.
        synchronized (lock) {
            finalState = state;
            finalCode = resultCode;
        }
        // Only state 1 counts as success; state 2 and a timed-out state 0 both take the code path.
        if (finalState == 1) {
            this.listener.registerKey(action);
        } else {
            this.listener.registerKeyWithCode(action, finalCode);
        }
    }

    // Rebuilds an encoded string from encodedBytes.
    private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
        byte[] data = encodedBytes;
        int pos = 0;
        int value = valueSeed * 4 + 70;
        // Output length is 40 minus 11 times lengthSeed, and each later byte subtracts the next
        // table entry from the previous one.
        int length = 40 - lengthSeed * 11;
        int index = indexSeed + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -value;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0);
            }
            byte step = data[index];
            pos++;
            value += -step;
        }
    }

    private void waitUntil(long startTime) {
        boolean keepWaiting = true;
        // Loops because wait can return early. The loop exits once state leaves 0, the time budget
        // is spent, or the thread is interrupted.
        while (keepWaiting) {
            synchronized (lock) {
                if (state != 0 || !waitTimeout(startTime)) {
                    keepWaiting = false;
                }
            }
        }
    }

    @Override
    public void onStatus(int i) {
        // The status value is ignored; any status report counts as failure with code 0.
        registerKeyWithCode(action,
                0);
    }

    @Override
    public void registerKey(String key) {
        synchronized (lock) {
            state = 1;
            // Wakes the thread blocked in waitTimeout so it can see the new state.
            lock.notify();
        }
    }

    @Override
    public void registerKeyWithCode(String key,
                                    int errorCode) {
        synchronized (lock) {
            state = 2;
            resultCode = errorCode;
            lock.notify();
        }
    }

    protected boolean waitTimeout(long startTime) {
        // Remaining time is 20000 minus the elapsed uptime; for example, a start of 1000 and a
        // current uptime of 6000 leave 15000. The caller must hold lock, because Object.wait
        // requires the monitor.
        long waitTimeout = 20000L - (AdLogger.getDataBridge().uptime() - startTime);
        if (waitTimeout <= 0L) {
            return false;
        }
        try {
            lock.wait(waitTimeout);
            return true;
        } catch (InterruptedException e) {
            // An interrupt stops the wait as if the time had run out.
            return false;
        }
    }

    @Override
    public void onComplete() {
        connector.getListener();
        ParcelData2 adRequest = params.source.callback;
        zzen client = connector.getConnection();
        try {
            // Makes the remote call on the calling thread and reports code 0 if it throws.
            client.難經本義(adRequest, appId);
        } catch (RemoteException exception) {
            int a = encodedBytes[3];
            AdLog
                    .warn(decode(a - 1,
                                 (a - 1) | 38,
                                 a).intern(), exception);
            registerKeyWithCode(action,
                    0);
        }
    }
    private static final byte encodedBytes[] = { 96, -2, -50, 1, -27, -8, -3, 76, -84, 5, 79, -67, -5, 3, 2, -8, 75, -73, 3, 70, -65, -3, 3, -15, -4, 15, -13, 82, -73, -10, 83, -73, -5, 5, -11, 11, 8, -11, 3, -17, 21, 1, 54, -27, -8, -3, 76, -84, 5, 79, -76, -3, 14, -3, 68, -65, -3, 68, -70, -12, 3, 2, 77, -65, -3, 3, -15, -4, 15, -13, 68 };
    static private int limit = 185;
}
