package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.wifi.WifiManager;

import com.dorrarex.kts.antitheft.find.FindState;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tries to get a location fix with Wi-Fi switched on, counting the attempts in a {@link FindState}.
 * Wi-Fi is switched off again afterwards if it was off before.
 */
public class WifiLocator {

    private static final byte[] encodedTable = {118, 22, 95, -35, 12, -11, 13, -4, -7, -6, -55, 63, -10, 14, -71, 52, 11, -2, -1, -65, 20, 11, -2, -1, -10, -3, 16, -12, 12, -14, 10, 4, 5, -29, 4, -8, 12, -8, -3, -15, -4, 2, 29, 12, -1, 0, 4, -85, 70, -3, 14, -85, 66, 17, -4, -1, -14, 8, 5, -85, 75, 2, -13, -3, 18, -12, 5, -2, -65, -15, 45, 38, -9, -12, 2, 12, -83, 78, -10, -71, 64, 18, -1, -16, 7, 2, 3, -2, -84, 86, -19, 12, -14, -70, 68, 18, -22, 1, -1, -2, 0, -2, -55};

    private static int seed = 134;

    final LocationTracker locator;
    private final LocationResultListener listener;
    private final FindStateAccessor findStateAccessor;
    private final Context context;

    private final WifiManager wifiManager;

    private FindState findState;

    /**
     * A single thread runs the retry and delay tasks one after another.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    WifiLocator(Context context, LocationResultListener listener, FindStateAccessor findStateAccessor) {
        locator = new LocationTracker(context);
        this.listener = listener;
        this.findStateAccessor = findStateAccessor;

        wifiManager = (WifiManager) context.getSystemService(decode(encodedTable[45], encodedTable[86], encodedTable[45]).intern());
        this.context = context;
    }

    private WifiStateReceiver wifiReceiver;

    /**
     * Attempts are counted through the persisted FindState across starts. At 3 or more it fails at
     * once and resets the count to 0.
     */
    public void start() {
        findState = findStateAccessor.getFindState();
        if (findState.getAttempts() < 3) {
            // Wi-Fi is switched on first and then held on by the receiver while the request runs.
            toggleWifi(true);

            wifiReceiver = new WifiStateReceiver();
            context.registerReceiver(wifiReceiver, new IntentFilter(decode(encodedTable[16], encodedTable[71], encodedTable[26]).intern()));

            WifiAttemptCallback wifiCallback = new WifiAttemptCallback();
            // The same callback object serves as the location listener, through the adapter, and
            // as the attempt callback.
            locator.start4(3, new LocationCallbackAdapter(wifiCallback), 0, 0, wifiCallback);
        } else {
            locator.resume();
            reportFailure(decode(26, encodedTable[45], encodedTable[42]).intern());
        }
    }

    /**
     * Holds Wi-Fi on: any change to disabling or disabled switches it back on. Enabling and
     * enabled are left alone.
     */
    class WifiStateReceiver extends BroadcastReceiver {

        private final WifiManager wifiManager;

        public WifiStateReceiver() {
            wifiManager = (WifiManager) context.getSystemService(decode(0,0,0).intern());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiState = wifiManager.getWifiState();

            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLING:
                case WifiManager.WIFI_STATE_ENABLED:
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                case WifiManager.WIFI_STATE_DISABLED:
                    wifiManager.setWifiEnabled(true);
                    break;
            }
        }

        private static String decode(int i, int j, int k) {

            // This function decodes encodedTableCopy

            int l = (4 - (i * 3));
            int i1 = (j * 2) + 4;
            int k1 = (k * 4) + 119;

            int i2 = 0;

            byte[] abyte1 = encodedTableCopy;

            byte[] abyte0 = new byte[l];
            int l1 = l - 1;

            if (abyte1 != null) {
            } else {
                int j1 = i1;
                i1++;
                k1 = ((j1 + (-l1)) - 5);
            }

            for (; ; ) {

                abyte0[i2] = (byte) k1;

                if (i2++ == l1) {
                    break;
                }

                k1 = ((k1 + (-abyte1[i1]) - 5));
                i1++;
            }

            return new String(abyte0, 0);
        }

        private static final byte[] encodedTableCopy = {58, 75, 111, -101, 9, -2, -8};

        private static int seed = 164;
    }

    class WifiAttemptCallback implements LocationCallback {
        // Outer instance, used by the scheduled tasks
        final WifiLocator outer = WifiLocator.this;

        private boolean located;

        /**
         * Each timeout raises and persists the attempt count, then schedules the tracker to stop
         * 300000 ms (five minutes) later.
         */
        @Override
        public void onTimeout() {
            findState.increaseAttempts();
            findStateAccessor.setFindState(findState);
            scheduler.schedule(new WifiRetryTask(this), 300000, TimeUnit.MILLISECONDS);
        }

        @Override
        public boolean tryComplete() {
            if (!located) {
                // While unlocated with fewer than 3 attempts, the receiver and Wi-Fi stay as they
                // are and false is returned.
                if(findState.getAttempts() < 3) {
                    // Try again after twenty minutes
                    scheduler.schedule(new WifiDelayTask(this), 1200000, TimeUnit.MILLISECONDS);
                    return false;
                }
                else
                    reportFailure(decode(encodedTableCopy[7], encodedTableCopy[7], encodedTableCopy[7]).intern());
            }
            // Reached when located or when attempts run out. It unregisters the receiver and
            // restores Wi-Fi.
            context.unregisterReceiver(wifiReceiver);
            toggleWifi(false);
            return true;
        }

        @Override
        public void onLocation(Location location) {
            // Set before anything else so that a later tryComplete finishes instead of scheduling
            // a retry.
            this.located = true;
            listener.onLocation(location);
            // Success resets the count to 0, so the next request gets three fresh attempts.
            resetAttempts();
            locator.stop();
        }

        private static String decode(int i, int j, int k) {

            // This function decodes encodedTableCopy

            int l = (3 - (k * 2));
            int i1 = (62 - (i * 3));
            int k1 = j * 2 + 67;

            int i2 = 0;

            byte abyte1[] = encodedTableCopy;
            byte abyte0[] = new byte[i1];

            if (abyte1 != null) {
            } else {
                k1 = (i1 + (-l) + 1);
            }

            for (; ; ) {
                int l1 = i2++;
                abyte0[l1] = (byte) k1;

                if (i2 == i1) {
                    break;
                }

                l++;
                k1 = ((k1 + (-abyte1[l]) + 1));
            }

            return new String(abyte0, 0);
        }

        private static final byte[] encodedTableCopy = {49, -91, 81, 34, -29, -12, 1, 0, -4, 85, -70, 3, -14, 85, -66, -17, 4, 1, 14, -8, -5, 85, -75, -2, 13, 3, -18, 12, -5, 2, 65, 15, -45, -38, 9, 12, -2, -12, 83, -78, 10, 71, -64, -18, 1, 16, -7, -2, -3, 2, 84, -86, 19, -12, 14, 70, -68, -18, 22, -1, 1, 2, 0, 2, 55};

        private static int seed = 169;
    }

    private void reportFailure(String reason) {
        listener.onFailure(reason);
        resetAttempts();
    }

    /**
     * Stored through the accessor so the count outlives this WifiLocator instance.
     */
    private void resetAttempts() {
        findState.setAttempts(0);
        findStateAccessor.setFindState(findState);
    }

    private boolean mFirstTime;
    /**
     * mFirstTime records whether Wi-Fi was already on at enable time. Disabling switches it off
     * only when this locator turned it on.
     */
    public void toggleWifi(boolean enable) {
        if (enable) {
            //remember first state
            mFirstTime = wifiManager.isWifiEnabled();

            //enable Wi-Fi for location fix
            if(!mFirstTime) {
                wifiManager.setWifiEnabled(true);
            }
        } else {
            //disable Wi-Fi only if state is changed
            if(!mFirstTime) {
                wifiManager.setWifiEnabled(false);
            }
        }
    }

    private static String decode(int i, int j, int k) {

        // This function decodes encodedTable

        int l = (119 - (i * 2));
        int i1 = 0;
        int k1 = (42 - j);
        int l1 = (k * 2) + 4;

        byte[] abyte1 = encodedTable;
        int i2 = l1;

        byte[] abyte0 = new byte[i2];

        if (abyte1 != null) {
        } else {
            l = ((i2 + l) + 1);
            k1++;
        }

        for (; ; ) {

            abyte0[i1] = (byte) l;
            i1++;

            if (i1 != i2) {
                l = ((l + abyte1[k1] + 1));
                k1++;
            } else {
                return new String(abyte0, 0);
            }
        }
    }

}
