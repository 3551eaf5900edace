/*
 * Tracks which saved Wi-Fi network is current and, when it changes or Wi-Fi turns off, turns the
 * previous network's SSID, BSSID, scan capabilities, key management and connected time into a
 * NetworkSnapshot queued in snapshots. updateWifiState drives this: it compares the current
 * config's SSID with lastConfig, calls reportStatistics for the old network, then loadWifiInfo to
 * refresh ssid, bssid and capabilities for the new one. Queued snapshots reach the native send
 * method through flushSnapshots only while an active network is connected. Otherwise a
 * WifiStatsDelayThread is started. SecurityInfo parses the capabilities string into booleans, and
 * the encryption, key, security and auth codes are derived from those booleans.
 */
package com.norsavia.wifi.impl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.shared.SdkUtils;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.ProductConfig;
import app.core.WifiStatsDelayThread;

/**
 * Collects statistics about the connected Wi-Fi network
 * and passes them to the native sender.
 */
@NotObfuscated
public class WifiStatisticsManager {
    private static final String DEFAULT_SSID = "";
    private static final String DEFAULT_BSSID = "";

    /**
     * Set once loadWifiInfo catches a SecurityException; from then on updateWifiState returns at
     * once, so this instance collects nothing more.
     */
    private volatile boolean securityError = false;

    /**
     * Pending reports: recordSnapshot appends and flushSnapshots removes, both holding this
     * object's monitor.
     */
    private final List<NetworkSnapshot> snapshots;
    private final SdkUtils.DeviceType deviceType;

    /**
     * ssid, bssid and capabilities describe the network read by the latest loadWifiInfo, so
     * reportStatistics must read them before the next load overwrites them.
     */
    private String ssid;
    private String bssid;
    private String capabilities = DEFAULT_SSID;
    /**
     * Written only by updateConnectionState and read when a snapshot is recorded.
     */
    private boolean connected;

    /**
     * The saved network marked CURRENT at the latest load, or null when none was found or the
     * lookup failed.
     */
    private WifiConfiguration currentConfig;
    //it's flag to help us decide should we do statistic acquisition or not. Null -> there is no config
    private volatile WifiConfiguration lastConfig;

    /**
     * elapsedRealtime when the present network was loaded; reportStatistics measures connected
     * minutes from here.
     */
    private long lastScanTime;

    //encryption modes
    private static final int ENCRYPTION_MODE_OPEN = 2;
    private static final int ENCRYPTION_MODE_SHARED = 1;
    private static final int ENCRYPTION_MODE_WPA = 4;
    private static final int ENCRYPTION_MODE_OTHER = 128;

    //key managment flags
    private static final int KEY_MGMT_IEEE8021X = 1 << 0;
    private static final int KEY_MGMT_NONE = 1 << 1;
    private static final int KEY_MGMT_WPA_EAP = 1 << 2;
    private static final int KEY_MGMT_WPA_PSK = 1 << 3;
    private static final int KEY_MGMT_OTHER = 1 << 7;

    /**
     * Argument order matters: sendSnapshot passes the getKeyMgmtFlags result as keyMgmtFlags, the
     * securityFlags result as securityFlags and the authType result as authType.
     */
    private native boolean send(String ssid, String bssid, boolean isConnected, boolean isHidden, int minutesConnected, int deviceType,
                                int encryptionMode, int keyFlags, int keyMgmtFlags, int securityFlags, int authType, int serviceId);

    /**
     * lastConfig is seeded from the first load, so a network that is already current counts as
     * known and is reported when it later changes or Wi-Fi turns off.
     */
    public WifiStatisticsManager(Context context) {
        deviceType = SdkUtils.getDeviceType(context);
        snapshots = new ArrayList<>();
        loadWifiInfo(context);
        lastConfig = currentConfig;
        lastScanTime = SystemClock.elapsedRealtime();
    }

    /**
     * decode reads from these bytes, and several call sites also take decode's arguments from them
     * or from salt, so changing any byte or salt changes every decoded string.
     */
    private static final byte[] keyBytes = new byte[]{96, 48, -114, -31, -12, 1, 0, 9, 2, -17, 11, -13, 13, -11, -5, -54, 60, -7, -83, 84, 6, -2, -5, 14, 3, -3, 57, -24, 24, -59, -1, 19, -19, -1, 2};
    private static int salt = 78;

    // Bit flags; 128 when none is set
    private static int keyFlags(SecurityInfo securityInfo) {
        // Example: primary feature plus strong marker gives 1 | 8 | 4 = 13; no marker at all gives
        // 128.
        int result = 0;
        if (securityInfo.hasPrimaryFeature)
            result |= 1;
        if (securityInfo.hasSecondaryFeature)
            result |= 2;
        if (securityInfo.hasStrongMarker)
            result |= 8 | 4;
        return result == 0 ? 128 : result;
    }

    /**
     * The order of tests matters: a strong marker, or a base marker together with
     * combinesWithBase, yields WPA before the shared check is reached. With no marker, the result
     * falls back to the config's key management, so config must be non-null.
     */
    private static int encryptionType(WifiConfiguration config, SecurityInfo securityInfo) {
        if (securityInfo.hasStrongMarker || securityInfo.hasBaseMarker && securityInfo.combinesWithBase) {
            return ENCRYPTION_MODE_WPA;
        } else if (securityInfo.hasBaseMarker || securityInfo.hasSharedMarker) {
            return ENCRYPTION_MODE_SHARED;
        } else {
            return isSecured(config) ? ENCRYPTION_MODE_OTHER : ENCRYPTION_MODE_OPEN;
        }
    }

    /**
     * The auth marker wins over the base marker; with neither, 128 is returned.
     */
    private static int authType(SecurityInfo securityInfo) {
        if (securityInfo.hasAuthMarker) {
            return 1;
        } else if (securityInfo.hasBaseMarker) {
            return 2;
        } else {
            return 128;
        }
    }

    // Decodes a string from keyBytes
    private static String decode(int offset, int lengthBase, int start) {
        byte[] table = keyBytes;
        int index = offset + 4;
        int length = 12 - lengthBase;
        int value = start + 40;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -value;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            value += -table[index];
            index++;
        }
    }

    /**
     * Null maps to an empty result. Otherwise every match of the decoded pattern is removed;
     * replaceAll treats that pattern as a regular expression.
     */
    private static String sanitize(String ssid) {
        if (ssid == null) {
            return "";
        }
        return ssid.replaceAll(decode(keyBytes[10], keyBytes[24], keyBytes[6]), "");
    }

    /**
     * getKeyMgmtFlags returns KEY_MGMT_OTHER when no known bit is set, and none of the bits tested
     * here, so such a config counts as secured only through its first WEP key.
     */
    static boolean isSecured(WifiConfiguration currentConfig) {
        int security = getKeyMgmtFlags(currentConfig.allowedKeyManagement);
        return (security & KEY_MGMT_IEEE8021X) != 0 ||
                (security & KEY_MGMT_WPA_EAP) != 0 ||
                (security & KEY_MGMT_WPA_PSK) != 0 ||
                (currentConfig.wepKeys[0] != null);
    }

    /**
     * The config and capabilities are cleared before anything can throw. On a SecurityException
     * they stay cleared, while ssid and bssid may keep values from an earlier load.
     */
    private void loadWifiInfo(Context context) {
        currentConfig = null;
        capabilities = DEFAULT_SSID;
        byte keyByte = keyBytes[31];
        int mask = salt & 0x38;
        // The service name comes from decode; the same arguments are used in getCurrentConfig and
        // updateWifiState, so all three fetch the same service.
        WifiManager wifiManager = (WifiManager) context.getSystemService(decode(keyByte, mask, mask | 0x47));
        try {
            currentConfig = getCurrentConfig(context);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (wifiInfo != null) {
                bssid = wifiInfo.getBSSID();
                ssid = wifiInfo.getSSID();
            } else {
                bssid = null;
                ssid = null;
            }
            if (scanResults != null) {
                // Only the first scan result whose BSSID equals the connected one supplies
                // capabilities; with no match, they keep the default set above.
                for (ScanResult result : scanResults) {
                    if (TextUtils.equals(result.BSSID, bssid)) {
                        capabilities = result.capabilities;
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            securityError = true;
        }
    }

    /**
     * Integer division truncates, e.g. 150000 ms elapsed gives 2 minutes. The snapshot pairs
     * lastConfig with the ssid, bssid and capabilities of the previous load and with the present
     * value of connected.
     */
    private void reportStatistics() {
        if (lastConfig != null) {
            final int minutes = (int) ((SystemClock.elapsedRealtime() - lastScanTime) / TimeUnit.MINUTES.toMillis(1L));
            recordSnapshot(ssid, bssid, capabilities, lastConfig, minutes, connected);
        }
    }

    /**
     * Returns the first configured network whose status is CURRENT, or null when the list is null
     * or none matches.
     */
    private WifiConfiguration getCurrentConfig(Context context) {
        byte keyByte = keyBytes[31];
        int mask = salt & 0x38;
        final List<WifiConfiguration> configuredNetworks = ((WifiManager) context.getSystemService(decode(keyByte, mask, mask | 0x47))).getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration config : configuredNetworks) {
                if (config.status == WifiConfiguration.Status.CURRENT) {
                    return config;
                }
            }
        }
        return null;
    }

    public void updateWifiState(Context context) {
        // Returns at once unless ProductConfig reports a debug build and no SecurityException has
        // been seen.
        if (!ProductConfig.getInstance().isDebug() || securityError) {
            return;
        }
        String probe = null;
        if (context != null) {
            byte keyByte = keyBytes[31];
            int mask = salt & 0x38;
            WifiManager wifiManager = (WifiManager) context.getSystemService(decode(keyByte, mask, mask | 0x47));
            if (wifiManager != null) {
                int state = wifiManager.getWifiState();
                switch (state) {
                    case WifiManager.WIFI_STATE_ENABLING:
                    case WifiManager.WIFI_STATE_ENABLED:
                        // This local shadows the field. The field this.currentConfig changes only
                        // inside loadWifiInfo and when Wi-Fi goes off.
                        WifiConfiguration currentConfig = getCurrentConfig(context);
                        probe = currentConfig == null ? DEFAULT_SSID : currentConfig.SSID;
                        final String last = lastConfig == null ? DEFAULT_SSID : lastConfig.SSID;
                        // Example: last SSID Home and probe Cafe means Home is reported, Cafe is
                        // loaded and its timer restarted. When last is empty there was no previous
                        // network, so nothing is reported. Equal SSIDs skip the reload.
                        if (!last.equals(probe)) {
                            if (!last.isEmpty()) {
                                reportStatistics();
                            }
                            loadWifiInfo(context);
                            lastScanTime = SystemClock.elapsedRealtime();
                        }
                        // The field is used rather than the local, so lastConfig follows whatever
                        // loadWifiInfo stored, including null after a failed lookup.
                        lastConfig = this.currentConfig;
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                    case WifiManager.WIFI_STATE_DISABLING:
                        // Reports once per shutdown: clearing lastConfig makes later DISABLED or
                        // DISABLING events skip the report.
                        if (lastConfig != null) {
                            reportStatistics();
                            lastConfig = null;
                            this.currentConfig = null;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Runs whatever the Wi-Fi state; false means snapshots are still queued for lack of a
            // connected network, so a delay thread is started with this manager.
            if (!flushSnapshots(context)) {
                new WifiStatsDelayThread(this, context).start();
            }
        }
    }

    /**
     * Example: IEEE8021X and WPA_EAP set gives 1 | 4 = 5; a null BitSet or no known bit gives
     * KEY_MGMT_OTHER (128).
     */
    private static int getKeyMgmtFlags(BitSet allowedKeyManagement) {
        int res = 0;
        if (allowedKeyManagement != null) {
            if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                res |= KEY_MGMT_IEEE8021X;
            }
            if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                res |= KEY_MGMT_NONE;
            }
            if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
                res |= KEY_MGMT_WPA_EAP;
            }
            if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                res |= KEY_MGMT_WPA_PSK;
            }
        }
        return res == 0 ? KEY_MGMT_OTHER : res;
    }

    /**
     * Every value is fixed when recordSnapshot builds it. The private constructor keeps creation
     * inside the outer class.
     */
    static class NetworkSnapshot {
        private String snapshotSsid;
        private String snapshotBssid;
        private boolean snapshotConnected;
        private boolean hidden;
        private int minutes;
        private int encryptionMode;
        private int keyFlags;
        private int securityType;
        private int capabilityIndex;
        private int flags;
        private SdkUtils.DeviceType snapshotDeviceType;

        private NetworkSnapshot() {}
    }

    /**
     * The boolean from send is ignored, and the service id is read at send time rather than when
     * the snapshot was recorded.
     */
    private void sendSnapshot(NetworkSnapshot snapshot) {

        send(snapshot.snapshotSsid,
                snapshot.snapshotBssid,
                snapshot.snapshotConnected,
                snapshot.hidden,
                snapshot.minutes,
                snapshot.snapshotDeviceType.ordinal(),
                snapshot.encryptionMode,
                snapshot.keyFlags,
                snapshot.securityType,
                snapshot.capabilityIndex,
                snapshot.flags, ServiceLocator.getInstance().getServiceId());
    }

    /**
     * Returns true when there is nothing to do, or when the context or service is null.
     * Connectivity is checked before each snapshot, so a connection that drops mid-loop returns
     * false with the unsent snapshots left in order. An empty queue returns true without any
     * check.
     */
    private synchronized boolean flushSnapshots(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decode(keyBytes[6], keyBytes[6], -keyBytes[29]));
        if (connectivityManager == null) {
            return true;
        }
        for (Iterator<NetworkSnapshot> iterator = snapshots.iterator(); iterator.hasNext(); ) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return false;
            }
            sendSnapshot(iterator.next());
            // A snapshot is removed once send has been called, whatever send returned.
            iterator.remove();
        }
        return true;
    }

    /**
     * The currentConfig parameter shadows the field and must be non-null, since its key management
     * is read.
     */
    private void recordSnapshot(String ssid, String bssid, String capabilities, WifiConfiguration currentConfig, int minutes, boolean connected) {
        final NetworkSnapshot snapshot = new NetworkSnapshot();
        SecurityInfo securityInfo = new SecurityInfo(capabilities);

        snapshot.snapshotSsid = sanitize(ssid);
        // A null BSSID becomes DEFAULT_BSSID; otherwise every match of the decoded pattern is
        // stripped.
        snapshot.snapshotBssid = bssid == null ? DEFAULT_BSSID : bssid.replaceAll(decode(22, -keyBytes[17], 51), "");
        snapshot.snapshotConnected = connected;
        snapshot.hidden = false;
        snapshot.minutes = minutes;
        snapshot.snapshotDeviceType = deviceType;
        snapshot.encryptionMode = encryptionType(currentConfig, securityInfo);
        snapshot.keyFlags = keyFlags(securityInfo);
        snapshot.securityType = getKeyMgmtFlags(currentConfig.allowedKeyManagement);
        snapshot.capabilityIndex = securityFlags(securityInfo);
        snapshot.flags = authType(securityInfo);

        synchronized (this) {
            snapshots.add(snapshot);
        }

    }

    // Bit flags; 128 when none is set
    private static int securityFlags(SecurityInfo securityInfo) {
        // Without the base marker the code is 2, whatever other features are present.
        if (!securityInfo.hasBaseMarker) {
            return 2;
        }
        int flags = 0;
        if (securityInfo.hasPrimaryFeature) {
            flags |= 1;
        }
        if (securityInfo.hasSecondaryFeature) {
            flags |= 4;
        }

        return flags == 0 ? 128 : flags;

    }

    public void updateConnectionState(final Intent intent) {
        // The extra name comes from decode. A missing extra yields -1, so connected becomes false;
        // only the values 2 and 5 count as connected. intent must be non-null.
        int state = intent.getIntExtra(decode(26, keyBytes[20], salt - 3), -1);
        connected = state == 2 || state == 5;
    }

    /**
     * An empty or null capabilities string leaves every flag false, which leads to the fallback
     * codes in encryptionType, authType and keyFlags.
     */
    static class SecurityInfo {
        private static final byte[] lookupBytes = {55, 29, 116, 114, 8, 1, -8, 17, -12, 3, -16, -1, -11, -4,
                6, 14, 6, 14, 14, -4, 7};
        private static int lookupMask = 255;
        boolean combinesWithBase, hasStrongMarker, hasSharedMarker, hasBaseMarker, hasAuthMarker, hasPrimaryFeature, hasSecondaryFeature;

        public SecurityInfo(String capabilities) {
            if (!TextUtils.isEmpty(capabilities)) {
                // Each flag tells whether a token decoded from lookupBytes occurs in the capabilities
                int base = lookupBytes[5] - 1;
                combinesWithBase = capabilities.contains(decodeToken(base, base | 0xd, lookupBytes[5]));
                hasStrongMarker = capabilities.contains(decodeToken(-lookupBytes[8], lookupMask & 0x14, lookupBytes[5]));
                int sharedOffset = lookupMask & 0xa;
                hasSharedMarker = capabilities.contains(decodeToken(sharedOffset, sharedOffset >>> 2, lookupBytes[5]));
                int baseOffset = lookupMask & 5;
                hasBaseMarker = capabilities.contains(decodeToken(baseOffset, baseOffset << 2, lookupBytes[5]));
                hasAuthMarker = capabilities.contains(decodeToken(lookupBytes[9],
                        lookupMask & 0x14, lookupBytes[5] - 1));
                byte primaryOffset = lookupBytes[4];
                int primaryLength = lookupBytes[5] - 1;
                hasPrimaryFeature = capabilities.contains(decodeToken(primaryOffset, primaryLength, primaryLength));
                hasSecondaryFeature = capabilities.contains(decodeToken(lookupMask & 0xf, lookupBytes[7],
                        lookupBytes[5] - 1));
            }
        }

        /**
         * The token is 4 - lengthBase bytes long. The first byte is start + 67, and each later
         * byte is the previous one minus lookupBytes at the next index minus one. The index is
         * pre-incremented from 18 - offset, so the first entry read is at 19 - offset.
         */
        private static String decodeToken(int offset, int start, int lengthBase) {
            int pos = 0;
            int length = 4 - lengthBase;
            int index = 18 - offset;
            int value = start + 67;
            byte[] table = lookupBytes;
            byte[] out = new byte[length];
            if (table == null) {
                value = index + -length - 1;
            }
            while (true) {
                int current = pos;
                index++;
                pos++;
                out[current] = (byte) value;
                if (pos == length) {
                    return new String(out, 0).intern();
                }
                value = value + -table[index] - 1;
            }
        }
    }

    /**
     * Static entry that flushes the given manager's queue; false means snapshots remain because no
     * connected network was found.
     */
    public static boolean flush(WifiStatisticsManager manager, Context context) {
        return manager.flushSnapshots(context);
    }
}
