/*
 * Keeps at most ten application threats, keyed by package name, and reports one to the Listener
 * when its package name arrives from PackageEventReceiver. The constructor registers that receiver
 * at once, using an IntentFilter whose action and data scheme are built by decodeText. addThreat
 * fills the map, notifyRemoved takes entries out, and finalize unregisters the receiver. Insertion
 * order of the map decides which entry is dropped first.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.norsavia.antivirus.ThreatInfo;

import java.util.LinkedHashMap;

final class PackageInstallMonitor {
    private static final byte[] dataTable =       {35, -49, 46, -33, -12, 5, 11, -7, 9, 1, 23, 13, -10, -1, 22, -40, 40, -5, 12, -76, 81, 4, 8, -81, 68, -62, 68, 18, 3, -1, 0, -3, 1, 22, -8, 9, 2, 16, -7, 17, 0, -3, -2, -51, 62, 8, 9, -12, 12, 9, -67, 54, 5, 20, -8, 9, 2, -61, 37, -12, 5, 11, -7, 9, 1, 29, -10, -10, 11, 5, 10, -14, 2};
    private static int maxPending = 40;
    private static final String TAG = PackageInstallMonitor.class.getSimpleName();
    private final Context context;
    private final Listener listener;
    /**
     * Insertion-ordered, so the first key is the oldest, and putting an existing key again keeps
     * that key's original position.
     */
    private final LinkedHashMap<String, ThreatInfo> pendingThreats;
    private BroadcastReceiver receiver;
    /**
     * Guards unregister so that unregisterReceiver runs at most once for each registration.
     */
    private boolean registered;

    interface Listener {
        void onThreatRemoved(ThreatInfo threatInfo);
    }

    PackageInstallMonitor(Context context, Listener listener) {
        // The receiver must exist before register() runs at the end of the constructor.
        this.receiver = new PackageEventReceiver(this);
        this.context = context;
        this.listener = listener;
        this.pendingThreats = new LinkedHashMap(  10);
        register();
    }

    private void register() {
        byte INSTALLMONITOR = dataTable[30];
        // The action comes from decodeText, and the receiver only fires for intents whose data URI
        // has the decoded scheme added on the next line.
        IntentFilter filter = new IntentFilter(decodeText(dataTable[37] - 1, INSTALLMONITOR, INSTALLMONITOR).intern());
        filter.addDataScheme(decodeText(dataTable[30], dataTable[70], dataTable[6]).intern());
        this.context.registerReceiver(this.receiver, filter);
        this.registered = true;
    }

    // Decodes a string from the obfuscated data table.
    private static String decodeText(int key, int maxLength, int minLength) {
        // The first byte is 112 minus key, the output has 37 minus 3*maxLength bytes, and reading
        // starts at index 37 minus 3*minLength; each step adds a table entry and subtracts 3.
        byte[] table = dataTable;        int value =    112 -   key;
        int length = 37 -   (maxLength *   3);      int pos0 =  37 -   (minLength *   3);

        byte[] buf = new byte[length];      int index  = 0;           int buf_last_index = length-1;

        if (table == null) {
            pos0++;
            value = (value + buf_last_index) - 3;
        }
        while (true) {
            buf[index] = (byte) value;
            if (index == buf_last_index) {
                return new String(buf, 0);
            }
            index++;
            int pos1 = pos0;
            pos0++;
            value =  + (  value + table[pos1 ])   - 3;
        }
    }

    private void evictOldest() {
        // On an empty map this would throw NoSuchElementException, but addThreat only calls it
        // when the size is at least 10.
        String oldestKey = (String) this.pendingThreats.keySet().iterator().next();
        this.pendingThreats.remove(oldestKey);
    }

    void notifyRemoved(String packageName) {
        // remove returns null for a package that is not pending, so unrelated events are ignored
        // and each threat is reported at most once.
        ThreatInfo threat = this.pendingThreats.remove(packageName);
        if (threat != null) {
            this.listener.onThreatRemoved(threat);
        }
    }

    private void unregister() {
        if (this.registered) {
            this.context.unregisterReceiver(this.receiver);
            this.registered = false;
        }
    }

    /**
     * Unregisters when the object is collected, and finally makes sure Object.finalize still runs
     * if unregister throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            unregister();
        } finally {
            super.finalize();
        }
    }

    void addThreat(ThreatInfo threatInfo) {
        // Only application threats are accepted; any other kind throws IllegalArgumentException
        // with a message built by decodeText.
        if (threatInfo.isApplication()) {
            // At 10 entries the oldest is dropped, unless the incoming package is already
            // present.
            if (this.pendingThreats.size() >=   10 && !this.pendingThreats.containsKey(threatInfo.getPackageName())) {
                evictOldest();
            }
            // Example: with ten entries A to J, adding K evicts A and the size stays 10; adding E
            // again replaces E's value without evicting anything.
            this.pendingThreats.put(threatInfo.getPackageName(), threatInfo);
            return;
        }
        byte b = dataTable[65];
        throw new IllegalArgumentException(decodeText(b - 1, dataTable[28], dataTable[8]).intern());
    }
}
