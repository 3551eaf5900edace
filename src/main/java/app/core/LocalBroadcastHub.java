package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * In-process broadcast hub. Intents are matched against registered filters when queued and
 * delivered later on the main looper.
 */
public final class LocalBroadcastHub {
    private static LocalBroadcastHub instance;
    /**
     * Two indexes kept in step: receiver to filters, used for unregistering, and action to
     * records, used for matching. The lock on receiverFilters guards both and pendingBroadcasts.
     */
    private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receiverFilters
            = new HashMap<>();
    private final HashMap<String, ArrayList<ReceiverRecord>> actionRecords
            = new HashMap<>();
    private final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<>();
    private final Handler mHandler;
    private final Context context;
    /**
     * getInstance passes the application context, so the hub never holds an Activity.
     */
    private LocalBroadcastHub(Context context) {
        this.context = context;
        mHandler = new TaskHandler(this, context.getMainLooper());
    }

    /**
     * At most one message with this code is queued; enqueueIntent checks before sending.
     */
    static final int MSG_EXEC_PENDING_BROADCASTS = 1;

    public static LocalBroadcastHub getInstance(Context context) {
        synchronized (LocalBroadcastHub.class) {
            if (instance == null) {
                instance = new LocalBroadcastHub(context.getApplicationContext());
            }
            return instance;
        }
    }
    /**
     * Loops until the queue is empty, so broadcasts queued by receivers during delivery go out in
     * the same pass. Receivers run outside the lock, so they may register, unregister or enqueue.
     */
    final void deliverPending() {
        for (;;) {
            final PendingBroadcast[] broadcasts;
            synchronized (receiverFilters) {
                final int n = pendingBroadcasts.size();
                if (n <= 0) {
                    break;
                }
                broadcasts = new PendingBroadcast[n];
                pendingBroadcasts.toArray(broadcasts);
                pendingBroadcasts.clear();
            }
            for (int i = 0; i < broadcasts.length; i++) {
                PendingBroadcast broadcast = broadcasts[i];
                for (int j = 0; j < broadcast.records.size(); j++) {
                    ReceiverRecord rec = broadcast.records.get(j);
                    // Recipients were fixed at enqueue time, so a receiver unregistered since then
                    // still gets this intent.
                    rec.receiver.onReceive(context, broadcast.intent);
                }
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receiverFilters) {
            // An unknown receiver leaves everything unchanged.
            final ArrayList<IntentFilter> filters = receiverFilters.remove(receiver);
            if (filters == null) {
                return;
            }
            for (int i = 0; i < filters.size(); i++) {
                IntentFilter filter = filters.get(i);
                for (int j = 0; j < filter.countActions(); j++) {
                    String action = filter.getAction(j);
                    final ArrayList<ReceiverRecord> receivers = actionRecords.get(action);
                    if (receivers == null) {
                        continue;
                    }
                    for (int k = 0; k < receivers.size(); k++) {
                        if (receivers.get(k).receiver == receiver) {
                            receivers.remove(k);
                            // Steps back after a removal so the element shifted into slot k is not
                            // skipped.
                            k--;
                        }
                    }
                    // Keeps actionRecords limited to actions that still have receivers.
                    if (receivers.size() <= 0) {
                        actionRecords.remove(action);
                    }
                }
            }
        }
    }

    /**
     * One receiver may register several filters; each filter gets one record, shared by every
     * action it lists.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receiverFilters) {
            final ReceiverRecord entry = new ReceiverRecord(filter, receiver);
            ArrayList<IntentFilter> filters = receiverFilters.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                receiverFilters.put(receiver, filters);
            }
            filters.add(filter);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = actionRecords.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    actionRecords.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }

    /**
     * Returns true only if some receiver matched and the intent was queued. An action with no
     * records, including null, returns false.
     */
    public boolean enqueueIntent(Intent intent) {
        synchronized (receiverFilters) {
            final String action = intent.getAction();
            final String type = intent.resolveTypeIfNeeded(
                    context.getContentResolver());
            final Uri data = intent.getData();
            final String scheme = intent.getScheme();
            final Set<String> categories = intent.getCategories();

            final ArrayList<ReceiverRecord> entries = actionRecords.get(intent.getAction());
            if (entries != null) {
                ArrayList<ReceiverRecord> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    ReceiverRecord receiver = entries.get(i);
                    // Stops one record from being picked twice for the same intent. The flags are
                    // cleared before returning, so they never carry over to the next call.
                    if (receiver.dispatched) {
                        continue;
                    }
                    IntentFilter filter = receiver.filter;
                    byte key = encodedBytes[12];
                    // match returns a negative code on mismatch and a non-negative match category
                    // otherwise; the last argument is a log tag.
                    int index = filter.match(action, type, scheme, data, categories,
                            decodeString(key, key, key).intern());
                    if (index >= 0) {
                        if (receivers == null) {
                            receivers = new ArrayList<>();
                        }
                        receivers.add(receiver);
                        receiver.dispatched = true;
                    }
                }
                if (receivers != null) {
                    for (int i = 0; i < receivers.size(); i++) {
                        receivers.get(i).dispatched = false;
                    }
                    pendingBroadcasts.add(new PendingBroadcast(intent, receivers));
                    // One queued message drains the whole pending list, so no more are added.
                    if (!mHandler.hasMessages(MSG_EXEC_PENDING_BROADCASTS)) {
                        mHandler.sendEmptyMessage(MSG_EXEC_PENDING_BROADCASTS);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    
    /**
     * An intent paired with the receivers it matched when it was queued.
     */
    static class PendingBroadcast {
        final Intent intent;
        final ArrayList<ReceiverRecord> records;
        
        PendingBroadcast(Intent intent, ArrayList<ReceiverRecord> records) {
            this.intent = intent;
            this.records = records;
        }
    }

    
    static class ReceiverRecord {
        private static final byte[] recordBytes = {55, 29, 116, 114, -11, 10, 6, 4, -5, 25, -5, -1, -62, 5, 5, 0, 23,
                -5, 61};
        private static int recordMask = 19;
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        /**
         * Scratch flag used only inside enqueueIntent, under the hub lock.
         */
        boolean dispatched;
        
        ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }

        // Rebuilds a string from the record's encoded byte table
        private static String decodeString(int seed, int offsetKey, int lengthKey) {
            int pos = 0;
            int length = lengthKey + 1;
            int value = seed + 32;
            int index = 11 - offsetKey * 8;
            byte[] table = recordBytes;
            byte[] bytes = new byte[length];
            if (table == null) {
                value = index + -length + 8;
            }
            while (true) {
                index++;
                int current = pos;
                pos++;
                bytes[current] = (byte) value;
                if (pos == length) {
                    return new String(bytes, 0);
                }
                value = value + -table[index] + 8;
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(128);
            builder.append(decodeString(50, -recordBytes[11], 8).intern());
            builder.append(receiver);
            byte id = recordBytes[15];
            builder.append(decodeString(id, id, id | 7).intern());
            builder.append(filter);
            id = recordBytes[15];
            builder.append(decodeString(93, id, id).intern());
            return builder.toString();
        }
    }

    private static int mask = 191;
    private static final byte[] encodedBytes = {59, -50, -116, -99, 32, -15, -5, 8, -45, 45, -6, -17, 0,
            -4, -5, 15, -2, -42, 17, 10, -16, 3, -5, 10};

    // Rebuilds a string from the encoded byte table
    private static String decodeString(int offsetKey, int seed, int lengthKey) {
        int index = 4 - offsetKey * 4;
        byte[] table = encodedBytes;
        // The result has lengthKey * 3 + 21 chars, and each step adds the table byte plus three.
        int length = lengthKey * 3 + 21;
        int pos = 0;
        int value = 76 - seed * 4;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (table == null) {
            int previous = index;
            index++;
            value = previous + last + 3;
        }
        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                return new String(bytes, 0);
            }
            pos++;
            byte delta = table[index];
            index++;
            value = value + delta + 3;
        }
    }
}
