package app.core;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dorrarex.components.webfilter.ProxySettings.ProxyData;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Pushes a proxy into the system proxy settings and into saved Wi-Fi configurations, whose proxy
 * fields are reached by reflection. It listens for broadcasts and settings changes so it can
 * reapply the proxy.
 */
public class WifiProxyManager extends ProxyConfig {

    /**
     * Set when the Wi-Fi receiver is registered or a settings row is found. Cleared when applying
     * fails, or when no configured network matches while some network is active. It gates
     * syncSystemProxy.
     */
    private boolean proxyActive;
    private WifiReceiver wifiReceiver;
    private NetworkReceiver networkReceiver;

    private ContentObserver settingsObserver;
    private static final byte[] encodedBytes = {
            11, -32, -122, -8, 10, -5, 12, -1,
            0, -9, -2, 17, -11, 13, -13, 11,
            5, -3, 5, -3, -27, 34, -3, 1,
            -11, 13, 2, -11, -4, 14, 12, -1,
            0, -9, -2, 17, -37, 44, 0, -4,
            -32, 34, -3, 9, 1, -13, 12, -8,
            -36, 39, -45, 44, -1, -8, 3, -2,
            14, -3, -17, 19, -11, 6, -1, 13,
            -10, 14, -3, -6, -5, -54, 64, -9,
            15, -70, 53, 12, -1, 0, -64, 21,
            12, -1, 0, -9, -2, 17, -11, 13,
            -13, 11, 5, 6, -28, 5, -7, 13,
            -7, -2, 12, 0, -4, -32, 34, -3,
            9, 1, 54, -60, 7, 83, -84, -6,
            2, 5, 13, -10, 14, -3, -6, -5,
            -54, 64, -9, 15, -70, 73, -14, -3,
            3, -59, 37, 1, -19, 19, -15, 26,
            -28, 5, -7, 13, -7, -2, -37, 39,
            4, 1, -14, -3, 3, -10, 9, 12,
            0, -4, -17, 17, -1, 3, 2, -13,
            12, -8, -40, -27, 85, -14, -3, 3,
            -10, 9, 12, 0, -4, -17, 17, 2,
            -3, 9, 1, -87, -21, 11, 9, -16,
            -14, -3, 3, 29, 34, 17, -11, 6,
            -1, -34, 29, 10, 1, -15, 9, -9,
            13, -29, 31, 3, 2, -14, -3, 3,
            -10, 9, 12, 0, -4, -17, 17, 2,
            -3, 9, 1, 2, -3, 9, 1, -38,
            18, 15, 0, -11, 5, -7, 12, 37,
            -11, 12, 3, 0, -13, -2, 17, -84,
            87, -14, -3, 3, -73, 78, -9, 15,
            3, -8, 3, -7, -49, -26
    };
    private static int flags = 106;


    public WifiProxyManager(Context context, String str, int i) {
        super(context, str, i);
    }

    private void unregisterConnectivityReceiver() {
        if (this.networkReceiver != null) {
            this.context.unregisterReceiver(this.networkReceiver);
            this.networkReceiver = null;
        }
    }

    /**
     * Writes each stored per-SSID proxy into its configuration. A failure on one network is logged
     * and the loop goes on. Only the currently connected network is reconnected, once, after all
     * configurations are saved.
     */
    private void updateSavedNetworks() {
        WifiManager wifiManager = (WifiManager) this.context.getSystemService(decodeString(47, encodedBytes[109], encodedBytes[23]));
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        WifiConfiguration currentConfig = null;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                try {
                    ProxyData proxyData = this.preferences.getProxy(wifiConfiguration.SSID);
                    if (proxyData != null && applyProxyToConfiguration(wifiConfiguration, proxyData)) {
                        wifiManager.updateNetwork(wifiConfiguration);
                        // Only the first match is kept, so at most one reconnect happens.
                        if (currentConfig == null && wifiInfo != null && ssidEquals(wifiConfiguration.SSID, wifiInfo.getSSID())) {
                            currentConfig = wifiConfiguration;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            wifiManager.saveConfiguration();
        }
        if (currentConfig != null) {
            reconnectWifi(wifiManager, currentConfig);
        }
    }

    private void registerWifiReceiver() {
        if (this.wifiReceiver == null) {
            IntentFilter filter = new IntentFilter();
           filter.addAction(decodeString(168, 61, 33));
            // WifiReceiver creates a Handler on construction, which throws on a thread without a
            // Looper.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            this.wifiReceiver = new WifiReceiver();
            this.context.registerReceiver(this.wifiReceiver, filter);
            this.proxyActive = true;
        }
    }

    /**
     * Applies this.proxyData to the configuration of the connected network. Any failure marks the
     * proxy inactive and drops the Wi-Fi receiver. The configuration is saved on every path.
     */
    final synchronized void applyCurrentNetwork() {
        WifiManager wifiManager = (WifiManager) this.context.getSystemService(decodeString(47, encodedBytes[109], encodedBytes[23]));
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(decodeString(225, encodedBytes[70] - 1,  encodedBytes[43]))).getActiveNetworkInfo();
        WifiConfiguration currentConfig = findCurrentConfiguration(wifiManager);
        try {
            registerWifiReceiver();
            if(currentConfig == null){
                if(activeNetworkInfo != null){
                    proxyActive = false;
                }
            }else if (applyProxyToConfiguration(currentConfig, this.proxyData)) {
                // updateNetwork returns -1 on failure. This is only logged, and the flow
                // continues.
                if (wifiManager.updateNetwork(currentConfig) == -1) {
                    Log.e(getClass().getSimpleName().toString(), decodeString(encodedBytes[8], encodedBytes[130], encodedBytes[79]) + currentConfig.toString());
                }
                if (isWifiConnected(activeNetworkInfo)) {
                    // The reconnect makes the changed proxy take effect. Because reconnectWifi
                    // unregisters the Wi-Fi receiver, it is registered again right after.
                    reconnectWifi(wifiManager, currentConfig);
                    registerWifiReceiver();
                }
            }
        } catch (Exception e) {
            proxyActive = false;
            unregisterWifiReceiver();
            e.printStackTrace();
        } finally {
            wifiManager.saveConfiguration();
        }
    }

    class NetworkReceiver extends BroadcastReceiver {
        private static final byte[] encodedBytes = {
                45, 102, 97, -107, -12, 11, -13, 4,
                7, 6, 55, -63, 10, -14, 71, -72,
                15, 4, -2, 60, -36, 0, 20, -18,
                16, -25, 29, -4, 8, -12, 8, 3,
                10, -14, -2, 9, -2, 8, 35, -36,
                9, -8
        };
        private static int seed = 12;

        private NetworkReceiver() {}

        // Rebuilds an obfuscated string from the lookup table.
        private static String decodeString(int initialOffsetZ, int stepX, int stepY) {
            // The length is 29-18*initialOffsetZ, so 0 gives 29 bytes and 1 gives 11. Each later
            // byte adds 1 minus the next table entry.
            byte[] output = new byte[29 - (initialOffsetZ * 18)];
            int lastOutputIdx = output.length - 1;
            int currentLookupIdx = stepY + 4;
            int currentValue = (110 - (stepX * 13));
            for (int currentOutputIdx = 0; currentOutputIdx != lastOutputIdx; currentOutputIdx++) {
                output[currentOutputIdx] = (byte) currentValue;
                currentLookupIdx++;
                currentValue += (-encodedBytes[currentLookupIdx]) + 1;
            }
            output[lastOutputIdx] = (byte) currentValue;
            return new String(output, 0);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            byte actionStep = encodedBytes[21];
            int actionOffset = actionStep + 1;
            if (decodeString(actionStep, actionOffset, -actionOffset).intern().equals(intent.getAction())) {
                int extraOffset = encodedBytes[21] + 1;
                byte extraStep = encodedBytes[21];
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(decodeString(extraOffset, extraStep, extraStep | 0x1b).intern());
                // On the first CONNECTED state this receiver removes itself, so the saved networks
                // are updated once per registration.
                if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
                    unregisterConnectivityReceiver();
                    updateSavedNetworks();
                }
            }
        }
    }

    class WifiReceiver extends BroadcastReceiver {
        /**
         * Bound to the Looper of the thread that registers the receiver; posted work runs there
         * rather than inside onReceive.
         */
        private final Handler handler = new Handler();
        final WifiProxyManager proxyManager = WifiProxyManager.this;

        private static final byte[] encodedBytes = {
                119, 45, 21, -89, -16, 7, -17, 0,
                3, 2, 51, -67, 6, -18, 67, -56,
                -15, -2, -3, 61, -24, -15, -2, -3,
                6, -1, -20, 8, -16, 10, -14, -8,
                -9, 25, -8, 4, -16, 4, -1
        };
        private static int seed = 10;

        private WifiReceiver() {}

        // Rebuilds an obfuscated string from the lookup table.
        private static String decodeString(int key, int highMultiplier, int lowMultiplier) {
            byte[] table = encodedBytes;
            // The length is 36+4*lowMultiplier and the first byte is 3*key+97. Each later byte
            // subtracts the next table entry and 3.
            byte[] output = new byte[36 + (lowMultiplier * 4)];
            int lastOutputIdx = output.length - 1;
            int currentLookupIdx = highMultiplier * 3 + 4;
            int currentValue = (key * 3) + 97;
            int currentOutputIdx = 0;
            if (table == null) {
                currentValue = lastOutputIdx + (-currentLookupIdx) - 3;
                currentLookupIdx++;
            }
            while (true) {
                output[currentOutputIdx] = (byte) currentValue;
                if (currentOutputIdx == lastOutputIdx) {
                    return new String(output, 0);
                }
                currentValue += (-table[currentLookupIdx]) - 3;
                currentOutputIdx++;
                currentLookupIdx++;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            byte actionStep = encodedBytes[7];
            if (intent.getAction().equals(decodeString(actionStep, actionStep, actionStep).intern())) {
                handler.post(new ConnectivityCheckTask(this, context));
            }
        }
    }

    /**
     * Registered only when Wi-Fi is off and may not be switched on; NetworkReceiver removes it
     * after the first CONNECTED state.
     */
    private void registerConnectivityReceiver() {
        this.networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(decodeString(117, 61, encodedBytes[135]));
        this.context.registerReceiver(this.networkReceiver, filter);
    }

    private void unregisterWifiReceiver() {
        if (this.wifiReceiver != null) {
            this.context.unregisterReceiver(this.wifiReceiver);
            this.wifiReceiver = null;
        }
    }

    /**
     * Returns null when there is no connection info, no configured list or no SSID match. SSIDs
     * are compared through ssidEquals.
     */
    private static WifiConfiguration findCurrentConfiguration(WifiManager wifiManager) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return null;
        }
        for (WifiConfiguration wifiConfiguration : configuredNetworks) {
            if (ssidEquals(wifiConfiguration.SSID, wifiInfo.getSSID())) {
                return wifiConfiguration;
            }
        }
        return null;
    }

    /**
     * Acts only while proxyActive. It reads host and port from Settings.System and returns that
     * value as read, before any overwrite. It returns EMPTY when inactive, when no host is set, or
     * when the port is missing or not a number, because parseInt throws and the exception is
     * swallowed.
     */
    private ProxyData syncSystemProxy(ContentResolver contentResolver, ProxyData proxyData) {
        ProxyData systemProxy = null;
        if (this.proxyActive) {
            try {
                String string = Settings.System.getString(contentResolver, decodeString(encodedBytes[135], encodedBytes[109], encodedBytes[6]));
                if (string != null) {
                    systemProxy = new ProxyData(string, Integer.parseInt(Settings.System.getString(contentResolver, decodeString(encodedBytes[164], encodedBytes[109], encodedBytes[0]))));
                }
            } catch (Exception e) {
            }

            // Writes only over an existing, different entry. When no system proxy is set, nothing
            // is written.
            if (systemProxy != null && !systemProxy.equals(proxyData)) {
                Settings.System.putString(contentResolver, decodeString(encodedBytes[135], encodedBytes[109], encodedBytes[6]), proxyData.getHost());
                Settings.System.putString(contentResolver, decodeString(encodedBytes[164], encodedBytes[109], encodedBytes[0]), String.valueOf(proxyData.getPort()));
            }
        }
        if (systemProxy == null) {
            systemProxy = ProxyData.EMPTY;
        }
        return systemProxy;
    }

    class SettingsObserver extends ContentObserver {
        SettingsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Changes flagged as self changes are ignored; any other settings change pushes
            // proxyData back if it differs.
            if (!selfChange) {
                syncSystemProxy(context.getContentResolver(), proxyData);
            }
        }
    }

    private Object getDeclaredFieldValue(Class<?> type, String name, Object target) throws IllegalAccessException, NoSuchFieldException {
        return readFieldValue(type.getDeclaredField(name), target);
    }

    private Object readFieldValue(Field field, Object target) throws IllegalAccessException {
        // The accessible flag stays set on the Field object after the read.
        field.setAccessible(true);
        return field.get(target);
    }

    // Rebuilds an obfuscated string from the lookup table.
    private static String decodeString(int lookupSize, int stepX, int stepY) {
        // The length is 3+stepY, the first byte is 36+stepX and reading starts at table index
        // 231-lookupSize. For example, lookupSize 231 starts at index 0. Each later byte adds the
        // next entry.
        byte[] output = new byte[3 + stepY];
        int lastOutputIdx = output.length - 1;
        int currentValue = 36 + stepX;
        int currentLookupIdx = (231 - lookupSize);
        int currentOutputIdx = 0;

        if (encodedBytes == null) {
            currentValue += currentLookupIdx++;
        }

        while (true) {
            output[currentOutputIdx] = (byte) currentValue;
            if (currentOutputIdx == lastOutputIdx) {
                return new String(output, 0).intern();
            }
            byte currentLookup = encodedBytes[currentLookupIdx];
            currentOutputIdx++;
            currentLookupIdx++;
            currentValue += currentLookup;
        }
    }

    /**
     * Query errors, including a null cursor, are swallowed. The address is still set from whatever
     * proxy was saved earlier under the fixed key.
     */
    private void loadProxyFromSettings(ContentResolver contentResolver) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Settings.System.CONTENT_URI, new String[]{decodeString(227, -encodedBytes[129], encodedBytes[8]), decodeString(186, (flags & 0x1df), encodedBytes[23]), decodeString(51, encodedBytes[109]-1, encodedBytes[26])}, decodeString((flags & 0x1dc), (flags & 0x1dc) + 2, encodedBytes[59]), null, null);
            if (cursor.moveToFirst()) {
                this.proxyActive = true;
                ProxyData systemProxy = syncSystemProxy(contentResolver, this.proxyData);
                // An empty proxy or one whose host equals ProxyData.LOCAL's is not stored.
                if (!(systemProxy.isEmpty() || systemProxy.getHost().equals(ProxyData.LOCAL.getHost()))) {
                    this.preferences.putHostProxy(decodeString(encodedBytes[135], encodedBytes[109], encodedBytes[6]), systemProxy.getHost(), systemProxy.getPort()).save();
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        ProxyData savedProxy = this.preferences.getProxyOrEmpty(decodeString(encodedBytes[135], encodedBytes[109], encodedBytes[6]));
        if (!savedProxy.isEmpty()) {
            this.address = new InetSocketAddress(savedProxy.getHost(), savedProxy.getPort());
        }
    }

    /**
     * The Wi-Fi receiver is dropped before disconnecting; callers that still need it must register
     * it again.
     */
    private void reconnectWifi(WifiManager wifiManager, WifiConfiguration wifiConfiguration) {
        boolean success = false;
        unregisterWifiReceiver();
        wifiManager.disconnect();
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Class<WifiManager> managerClass = WifiManager.class;
                Class[] parameterTypes = new Class[2];
                parameterTypes[0] = WifiConfiguration.class;
                parameterTypes[1] = Class.forName(WifiManager.class.getName() + decodeString(encodedBytes[37], encodedBytes[8], encodedBytes[6]));
                // Looks up a two-argument WifiManager method by name and passes null as the second
                // argument. Any failure, including a missing class or method, falls back to
                // reconnect().
                managerClass.getMethod(decodeString(201, encodedBytes[70]-1, encodedBytes[144]), parameterTypes).invoke(wifiManager, new Object[]{wifiConfiguration, null});
                success = true;
            } catch (Throwable e) {
            }
        }
        if (!success) {
            wifiManager.reconnect();
        }
    }

    public static boolean isWifiConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnectedOrConnecting() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns true when the mode or the host/port changed, so callers know to call updateNetwork.
     * The fields holding the mode and the proxy differ: up to API 19 they sit on the
     * configuration, on 20 behind a holder plus a nested object, and from 21 directly on the
     * holder.
     */
    private boolean applyProxyToConfiguration(WifiConfiguration wifiConfiguration, ProxyData proxyData) throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // The objects holding the proxy mode and the proxy host/port differ by platform version.
        Object modeOwner;
        Field modeField;
        Object proxyOwner;
        Field proxyInfoField;

        if (Build.VERSION.SDK_INT <= 19) {
            modeOwner = wifiConfiguration;
            modeField = WifiConfiguration.class.getDeclaredField(decodeString(encodedBytes[6], encodedBytes[6] | 64, encodedBytes[4]));
            proxyOwner = getDeclaredFieldValue(wifiConfiguration.getClass(), decodeString(214, (flags & 0x1dc), encodedBytes[0]), wifiConfiguration);
            proxyInfoField = proxyOwner.getClass().getDeclaredField(decodeString(195, encodedBytes[125], encodedBytes[108]));
        } else {
            Field configHolderField = WifiConfiguration.class.getDeclaredField(decodeString(183, encodedBytes[125], encodedBytes[13]));
            configHolderField.setAccessible(true);
            modeOwner = configHolderField.get(wifiConfiguration);
            modeField = modeOwner.getClass().getDeclaredField(decodeString(encodedBytes[6], encodedBytes[6] | 64, encodedBytes[4]));
            if (Build.VERSION.SDK_INT == 20) {
                proxyOwner = getDeclaredFieldValue(modeOwner.getClass(), decodeString(214, (flags & 0x1dc), encodedBytes[0]), modeOwner);
                proxyInfoField = proxyOwner.getClass().getDeclaredField(decodeString(195, encodedBytes[125], encodedBytes[108]));
            } else {
                proxyOwner = modeOwner;
                proxyInfoField = proxyOwner.getClass().getDeclaredField(decodeString(133, 68, encodedBytes[61]));
            }
        }

        modeField.setAccessible(true);
        boolean proxyActive = false;
        // Relies on the mode enum's constant order: index 1 when a host is given, index 0
        // otherwise.
        int proxyModeIndex = !TextUtils.isEmpty(proxyData.getHost()) ? 1 : 0;
        Object proxyModeCurrentValue = modeField.get(modeOwner);
        Object proxyModeNewValue = modeField.getType().getEnumConstants()[proxyModeIndex];
        Object proxyField2CurrentValue = readFieldValue(proxyInfoField, proxyOwner);
        if(!proxyModeNewValue.equals(proxyModeCurrentValue)){
            modeField.set(modeOwner, proxyModeNewValue);
            proxyActive = true;
        }
        // An empty host clears the proxy object and forgets this SSID's stored entry.
        if (proxyModeIndex == 0) {
            proxyInfoField.set(proxyOwner, null);
            preferences.removeProxy(wifiConfiguration.SSID).save();
        } else if (proxyField2CurrentValue == null) {
            // With no proxy object yet, a new one is built through its (String, int, String)
            // constructor with an empty third argument.
            proxyInfoField.set(proxyOwner, proxyInfoField.getType().getConstructor(new Class[]{String.class, Integer.TYPE, String.class}).newInstance(new Object[]{proxyData.getHost(), proxyData.getPort(), ""}));
            preferences.putHostProxy(wifiConfiguration.SSID, "", 0).save();
            proxyActive = true;
        } else {
            Field proxyField1 = proxyField2CurrentValue.getClass().getDeclaredField(decodeString( 89,  encodedBytes[125], encodedBytes[26]));
            Field proxyField2 = proxyField2CurrentValue.getClass().getDeclaredField(decodeString( encodedBytes[202]-1, encodedBytes[125], encodedBytes[26]));
            proxyField1.setAccessible(true);
            proxyField2.setAccessible(true);
            // The previous host and port are read before being overwritten, so the values saved
            // below are the old ones.
            String proxyFieldCurrentStringValue = (String) readFieldValue(proxyField1, proxyField2CurrentValue);
            int proxyField2CurrentIntValue = ((Integer) readFieldValue(proxyField2, proxyField2CurrentValue)).intValue();
            if (!proxyFieldCurrentStringValue.equals(proxyData.getHost()) || proxyField2CurrentIntValue != proxyData.getPort()) {
                proxyField1.set(proxyField2CurrentValue, proxyData.getHost());
                proxyField2.set(proxyField2CurrentValue, Integer.valueOf(proxyData.getPort()));
                proxyActive = true;
            }
            // The old values are stored per SSID and become address unless the old host is the
            // LOCAL host.
            if (!proxyFieldCurrentStringValue.equals(ProxyData.LOCAL.getHost())) {
                preferences.putHostProxy(wifiConfiguration.SSID, proxyFieldCurrentStringValue, proxyField2CurrentIntValue).save();
                address = new InetSocketAddress(proxyFieldCurrentStringValue, proxyField2CurrentIntValue);
            }
        }
        return proxyActive;
    }

    private static boolean ssidEquals(String first, String second) {
        if (first != null) {
            // replaceAll treats the pattern as a regular expression and strips every match. A null
            // first SSID always compares false, even against null.
            first = first.replaceAll(decodeString(125, encodedBytes[144], encodedBytes[61]), "");
        }
        if (second != null) {
            second = second.replaceAll(decodeString(125, encodedBytes[144], encodedBytes[61]), "");
        }
        return first != null && first.equals(second);
    }

    public void enableProxy() {
        // This path may switch Wi-Fi on to update saved networks.
        applyProxy(true);
    }

    public boolean isActive() {
        return this.proxyActive;
    }

    public void start() {
        unregisterConnectivityReceiver();
        // The observer is registered only once; applyProxy removes it.
        if (this.settingsObserver == null) {
            this.settingsObserver = new SettingsObserver();
            this.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.settingsObserver);
        }
        loadProxyFromSettings(this.context.getContentResolver());
        if (Build.VERSION.SDK_INT >= 14) {
            applyCurrentNetwork();
        }
        // started is set only after the settings load and the network apply have run.
        this.started = true;
    }

    public synchronized void applyProxy(boolean enableWifi) {
        if (this.settingsObserver != null) {
            // Stops observing first, so the observer does not push proxyData back over the
            // settings written below.
            this.context.getContentResolver().unregisterContentObserver(this.settingsObserver);
            this.settingsObserver = null;
        }
        syncSystemProxy(this.context.getContentResolver(), this.preferences.getProxyOrEmpty(decodeString(encodedBytes[135], encodedBytes[109], encodedBytes[6])));
        if (Build.VERSION.SDK_INT >= 14) {
            unregisterWifiReceiver();
            WifiManager wifiManager = (WifiManager) this.context.getSystemService(decodeString(47, encodedBytes[109], encodedBytes[23]));
            if (!wifiManager.isWifiEnabled()) {
                if (enableWifi) {
                    try {
                        boolean onState = wifiManager.setWifiEnabled(true);
                        if (onState) {
                            int i = 0;
                            while (true) {
                                int i2 = i + 1;
                                // Polls at most 5 times with 1-second sleeps, about 5 seconds, for
                                // WIFI_STATE_ENABLED. It ignores interruption and goes on even if
                                // Wi-Fi never reports enabled, holding this object's lock while
                                // waiting.
                                if (i >= 5 || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                                    break;
                                }
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                } catch (InterruptedException e) {
                                }
                                i = i2;
                            }
                        }
                        updateSavedNetworks();
                        // Wi-Fi is switched off again only if this call switched it on.
                        if (onState) {
                            wifiManager.setWifiEnabled(false);
                        }

                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With Wi-Fi off and enabling not allowed, saved networks are updated after
                    // the next CONNECTED broadcast.
                    registerConnectivityReceiver();
                }
            } else {
                updateSavedNetworks();
            }
        }
    }
}
