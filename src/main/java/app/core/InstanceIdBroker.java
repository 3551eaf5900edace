/*
 * Process-wide broker that packs a request (target, scope, time to live, mode and caller extras)
 * into an Intent aimed at the package reported by zzc. It sends that Intent as an ordered
 * broadcast, or, when the package name matches a decoded marker, forwards the fields through
 * InstanceID instead. Every outgoing request carries one shared PendingIntent that is created
 * once. Replies come back through handleResponse, which removes the Handler registered under the
 * reply's id and posts the reply to it. getInstance must be called first so that the context field
 * is set.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.zzc;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class InstanceIdBroker {

    /**
     * Delta-encoded string table.
     */
    private static final byte[] encodedData = {102, -44, -120, -75, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -51,
            -13, 10, -14, 3, 6, 5, 54, -57, -13, 19, -11, 1, -8, 14, -13, -4, 13, 6, -2, 55, -66, 11, -13, 5, 4, -10, 0,
            10, -6, 1, 64, -25, -13, 19, -11, 1, -20, 12, 14, -13, -4, 13, 6, -2, -28, -10, 0, 10, -5, 7, 71, -7, -77,
            5, 72, -57, -12, 13, 5, -3, -1, 2, 13, 4, -12, -8, 0, 8, -5, 7, 55, -70, 0, 8, -8, 0, 8, -5, 7, 55, -54, -1,
            -7, 11, -24, -37, 65, -37, -19, -11, 4, -13, 76, -39, -27, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -55, -19,
            23, -12, -3, 4, 7, 55, -59, -5, -8, 21, -11, 3, 5, -12, 15, -2, -8, 10, -6, 2, -8, 0, 8, -5, 7, 55, -70, 5,
            -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6, 5, 54, -57, 4, -10, 63, -59, -5, -6, 15, -9,
            -6, 70, -37, 14, -9, 10, -15, 0, -8, 0, 8, -5, 7, 55, -63, 8, -14, 0, 18, -6, 2, 6, -10, 5, 4, -10, 63, -13,
            0, 3, -3, 4, -10};

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    static InstanceIdBroker instance;

    private static final int DATA_OFFSET = 214;

    public static int CODE_BASE_ONE = 5000000;
    public static int CODE_BASE_TWO = 6500000;
    public static int CODE_BASE_THREE = 7000000;

    private static final AtomicInteger requestIdCounter = new AtomicInteger(1);

    Context context;

    final BlockingQueue<Intent> pendingRequests = new LinkedBlockingQueue<Intent>();

    private PendingIntent pendingCallback;

    /**
     * Maps a reply id to the Handler waiting for it; the synchronized wrapper keeps concurrent
     * puts and removes from corrupting the map.
     */
    private Map<String, Handler> handlers = Collections.synchronizedMap(new HashMap<String, Handler>());

    /**
     * Incoming messages are processed on the main thread's Looper, whatever thread creates the
     * broker.
     */
    final Messenger messenger = new Messenger(new IntentRelayHandler(this, Looper.getMainLooper()));

    /**
     * Returns the package name of the service that handles the requests.
     */
    public static String findServicePackage(Context ctx) {
        return zzc.zzaE(ctx);
    }

    /**
     * Decodes an interned string from the delta-encoded table.
     */
    private static String decodeString(int seed, int start, int length) {
        // The first byte is 117 minus seed, the output is length+3 bytes long, and reading begins
        // at start+4; each later byte is the previous one minus the next table entry. For example,
        // length 31 yields a 34-byte string.
        int value = 117 - seed;
        byte[] data = encodedData;
        int size = length + 3;
        int index = start + 4;
        int out = 0;
        byte[] buf = new byte[size];
        if (data == null) {
            value = size + -value;
            index++;
        }
        while (true) {
            int pos = out;
            out++;
            buf[pos] = (byte) value;
            if (out == size) {
                return new String(buf, 0).intern();
            }
            value += -data[index];
            index++;
        }
    }

    public static synchronized InstanceIdBroker getInstance(Context context) {
        // Only the first call creates the instance and captures the application context, so
        // Context arguments on later calls are ignored; keeping the application context stops the
        // singleton from holding an Activity.
        if (instance == null) {
            instance = new InstanceIdBroker();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void sendRequest(String authorizedEntities, String scope, long timeToLive, Bundle extras) throws IOException {
        dispatchRequest(authorizedEntities, scope, timeToLive, -1, extras);
    }

    private void dispatchRequest(String target, String scope, long timeToLive, int mode, Bundle extras) throws IOException {
        // A null target is rejected before any Intent is built, so nothing is sent.
        if (target == null) {
            throw new IllegalArgumentException(decodeString(40, encodedData[13], -encodedData[176]));
        }
        Intent request = new Intent(decodeString(encodedData[195], encodedData[195] | 0x80, 31));
        if (extras != null) {
            request.putExtras(extras);
        }
        // The caller's extras were copied above, so the fixed keys written after this point
        // overwrite any caller entry with the same name.
        attachPendingIntent(request);
        request.setPackage(findServicePackage(context));
        request.putExtra(decodeString(encodedData[28], 138, encodedData[19]), target);
        request.putExtra(decodeString(encodedData[28], 181, encodedData[28]), scope);
        // Time to live and mode travel as strings, for example 3600 becomes "3600" and the default
        // mode -1 becomes "-1".
        request.putExtra(decodeString(encodedData[28], encodedData[107], encodedData[12]), Long.toString(timeToLive));
        request.putExtra(decodeString(encodedData[28], 85, -encodedData[176]), Integer.toString(mode));
        // When the service package name contains the decoded marker, the Intent built above is
        // never sent; the values go through InstanceID instead.
        if (findServicePackage(context).contains(decodeString(encodedData[65], -encodedData[35], encodedData[26]))) {
            Bundle bundle = new Bundle();
            if (extras != null) {
                // Only String-valued extras are copied, each under its own key with a fixed
                // prefix; values of other types are dropped.
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        bundle.putString(decodeString(encodedData[28], 197, encodedData[26]) + key, (String) value);
                    }
                }
            }
            bundle.putString(decodeString(encodedData[28], 138, encodedData[19]), target);
            bundle.putString(decodeString(encodedData[28], 181, encodedData[28]), scope);
            InstanceID.getInstance(context).zzc(decodeString(46, 204, encodedData[9]), decodeString(encodedData[9], encodedData[9] | 0x45, encodedData[20]), bundle);
            return;
        }
        // The receiver-permission argument limits delivery to receivers that hold that permission.
        context.sendOrderedBroadcast(request, decodeString(encodedData[195], encodedData[9], encodedData[9] | 0x35));
    }

    public static int getAppVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(findServicePackage(context), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    synchronized void attachPendingIntent(Intent intent) {
        // The PendingIntent is built once and reused for every request; the method is synchronized
        // so two threads cannot each create one.
        if (pendingCallback == null) {
            Intent notify = new Intent();
            notify.setPackage(decodeString(encodedData[195], 106, 30));
            pendingCallback = PendingIntent.getBroadcast(context, 0, notify, 0);
        }
        intent.putExtra(decodeString(-encodedData[51], 179, encodedData[9]), pendingCallback);
    }

    boolean handleResponse(Intent response) {
        String responseId = response.getStringExtra(decodeString(-encodedData[1], 96, encodedData[10]));
        // If the primary id extra is missing but a second marker extra is present, the id is read
        // from the same key that dispatchRequest uses for scope.
        if (responseId == null && response.hasExtra(decodeString(DATA_OFFSET & 0x38, 200, encodedData[5]))) {
            responseId = response.getStringExtra(decodeString(encodedData[28], 181, encodedData[28]));
        }
        if (responseId == null) {
            return false;
        }
        // Using remove rather than get makes each handler one-shot: a second reply with the same
        // id finds nothing and returns false.
        Handler handler = handlers.remove(responseId);
        if (handler == null) {
            return false;
        }
        Message message = Message.obtain();
        message.obj = response;
        // Returns whether the message was queued for the handler's thread.
        return handler.sendMessage(message);
    }

}
