/*
 * Keeps one process-wide broadcast receiver that turns broadcasts matching the external storage
 * path into MountListener callbacks. getInstance creates the singleton. setAppContext registers
 * the inner receiver once with two filters and replays any sticky intent it gets back.
 * registerListener and unregisterListener edit the listener set that dispatchIntent walks. Action
 * and filter strings are built at run time by decodeString helpers from byte tables. Listeners
 * added before setAppContext receive the replayed intent; later ones see only later broadcasts.
 */
package com.norsavia.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.HashSet;
import java.util.Set;

@NotObfuscated
public final class MountReceiver {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static MountReceiver instance;
    private static final byte[] encodedStrings = {83, -10, 51, -118, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35, -8, -8, 13, 7, 12, -12, 4, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35, -21, 10, 0, 3, 22, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35, -24, 4, 8, 32, -8, -8, 13, 7, 12, -16, 16, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 42, -11, 20, -8, 5, 14, 22, -11, 4, 8, 8, -2, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35, -13, 7, 11, -2, 11, -10, 4};
    private static int seed = 78;
    private final MountBroadcastReceiver receiver = new MountBroadcastReceiver();
    /**
     * Null until setAppContext runs. It acts as the registered flag, so only the first context
     * ever passed is used.
     */
    private Context appContext = null;

    private MountReceiver() {
    }

    /**
     * Output has 39 - len bytes. The first is 5*seed + 42, and each later one adds
     * encodedStrings[i] - 5, with i starting at startIndex + 4. For example, len 30 gives 9 bytes,
     * so the loop reads 8 table entries. The result is interned.
     */
    private static String decodeString(int startIndex, int len, int seed) {
        byte[] decoded = new byte[39 - len];
        int seedCopy = (5 * seed) + 42;
        int cntr = 0;
        int sIndex = startIndex + 4;
        int seedMax = decoded.length - 1;
        if (encodedStrings == null) {
            seedCopy = sIndex + seedMax - 5;
            sIndex++;
        }
        while (true) {
            decoded[cntr] = (byte) seedCopy;
            int cntr2 = cntr + 1;
            if (cntr == seedMax) {
                return new String(decoded, 0).intern();
            }
            cntr = cntr2;
            seedCopy += encodedStrings[sIndex] - 5;
            sIndex++;
        }
    }

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized MountReceiver getInstance() {
        if (instance == null) {
            instance = new MountReceiver();
        }
        return instance;
    }

    @Override
    protected void finalize() {
        // Unregisters only if setAppContext ran. The receiver is registered twice, but one
        // unregisterReceiver call removes all of its filters.
        if (appContext != null) {
            appContext.unregisterReceiver(this.receiver);
        }
    }

    public synchronized void setAppContext(Context context) {
        if (appContext == null) {
            // The context is kept as given, not converted to the application context.
            appContext = context;
            // The first filter has four actions, limited by scheme, authority and the external
            // storage path, matched with pattern type 0, a literal match.
            IntentFilter pathFilter = new IntentFilter(decodeString(encodedStrings[30] - 1, -encodedStrings[21], encodedStrings[13]));
            pathFilter.addAction(decodeString(seed & 499, encodedStrings[9], encodedStrings[13]));
            pathFilter.addAction(decodeString(encodedStrings[9], encodedStrings[23], encodedStrings[13]));
            pathFilter.addAction(decodeString(137, encodedStrings[23], encodedStrings[13]));
            pathFilter.addDataScheme(decodeString(134, encodedStrings[30], encodedStrings[35]));
            pathFilter.addDataAuthority(decodeString(encodedStrings[9], encodedStrings[9] + 38, encodedStrings[9]), null);
            pathFilter.addDataPath(Environment.getExternalStorageDirectory().getAbsolutePath(), 0);
            // registerReceiver returns the current sticky broadcast matching this filter, or null.
            // It is replayed below so listeners learn the present state without waiting for the
            // next change.
            Intent initialIntent = appContext.registerReceiver(this.receiver, pathFilter);
            // The second filter has one action and no data rules, so it only matches intents
            // carrying no data URI. Its sticky result is not replayed.
            IntentFilter mediaShareFilter = new IntentFilter(decodeString(104, encodedStrings[99], encodedStrings[13]));
            appContext.registerReceiver(this.receiver, mediaShareFilter);
            if (initialIntent != null) {
                this.receiver.dispatchIntent(initialIntent);
            }
        }
    }

    /**
     * Delegates to the inner receiver, where null listeners are dropped and duplicates are stored
     * once.
     */
    public void registerListener(MountListener listener) {
        this.receiver.addListener(listener);
    }

    public void unregisterListener(MountListener listener) {
        this.receiver.removeListener(listener);
    }

    class MountBroadcastReceiver extends BroadcastReceiver {
        private static final byte[] encodedStrings = {27, -110, 114, -36, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35, -8, -8, 13, 7, 12, -12, 4, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35, -21, 10, 0, 3, 22, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35, -24, 4, 8, 32, -8, -8, 13, 7, 12, -16, 16, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35, -5, -2, 4, 7, 11, -2, 11, -10, 4, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 42, -11, 20, -8, 5, 14, 22, -11, 4, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35, -13, 7, 11, -2, 11, -10, 4};
        private static int seed = 95;
        /**
         * Guarded by its own monitor in add, remove and dispatch. Because it is a HashSet, the
         * order of notifications is unspecified.
         */
        private Set<MountListener> listeners = new HashSet<MountListener>();

        private MountBroadcastReceiver() {
        }

        /**
         * Output has 31 + 2*len bytes, so len 0 gives 31. The first byte is 97 - 2*seed, and each
         * later one adds encodedStrings[i] - 5, with i starting at 2*startIndex + 4. The result is
         * interned.
         */
        private static String decodeString(int seed, int startIndex, int len) {
            int sIndex;
            byte[] decoded = new byte[31 + (len * 2)];
            int seedCopy = 97 - (seed * 2);
            int cntr = 0;
            int sIndex2 = (startIndex * 2) + 4;
            if (encodedStrings == null) {
                sIndex2++;
                seedCopy += decoded.length - 5;
            }
            while (true) {
                decoded[cntr] = (byte) seedCopy;
                cntr++;
                if (cntr == decoded.length) {
                    return new String(decoded, 0).intern();
                }
                byte[] source = encodedStrings;
                sIndex = sIndex2 + 1;
                seedCopy += source[sIndex2] - 5;
                sIndex2 = sIndex;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Live broadcasts and the replayed sticky intent both go through dispatchIntent.
            dispatchIntent(intent);
        }

        public void addListener(MountListener listener) {
            if (listener != null) {
                synchronized (this.listeners) {
                    this.listeners.add(listener);
                }
            }
        }

        public void removeListener(MountListener listener) {
            // Removing a listener that is absent, or null, leaves the set unchanged.
            synchronized (this.listeners) {
                this.listeners.remove(listener);
            }
        }

        public void dispatchIntent(Intent intent) {
            try {
                boolean unmounted = false;
                boolean handle = false;
                // Six actions are recognized. A match on any of the first four sets only handle,
                // so unmounted stays false, while the last two set both flags. Any other action
                // notifies no one.
                if (!intent.getAction().equals(decodeString(encodedStrings[9], encodedStrings[9] + 33, encodedStrings[23]))) {
                    if (!intent.getAction().equals(decodeString(encodedStrings[9], encodedStrings[9], encodedStrings[7]))) {
                        if (!intent.getAction().equals(decodeString(encodedStrings[9], encodedStrings[9] + 17, -encodedStrings[8]))) {
                            if (!intent.getAction().equals(decodeString(encodedStrings[9], encodedStrings[9] + 52, encodedStrings[68]))) {
                                if (intent.getAction().equals(decodeString(encodedStrings[9], encodedStrings[9] + 85, encodedStrings[7]))) {
                                    unmounted = true;
                                    handle = true;
                                } else if (intent.getAction().equals(decodeString(encodedStrings[9], encodedStrings[9] + 70, encodedStrings[9]))) {
                                    unmounted = true;
                                    handle = true;
                                }
                            } else {
                                handle = true;
                            }
                        } else {
                            handle = true;
                        }
                    } else {
                        handle = true;
                    }
                } else {
                    handle = true;
                }
                if (handle) {
                    // Callbacks run while this thread holds the set's lock. If a listener adds or
                    // removes a listener from inside mediaChanged, a
                    // ConcurrentModificationException is thrown and caught below, and the
                    // remaining listeners are skipped.
                    synchronized (this.listeners) {
                        for (MountListener listener : this.listeners) {
                            listener.mediaChanged(unmounted, intent);
                        }
                    }
                }
            } catch (Exception ex) {
                // A null action or an exception from a listener ends up here. It is printed and
                // not rethrown, so onReceive does not propagate it.
                ex.printStackTrace();
            }
        }
    }
}
