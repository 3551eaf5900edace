package app.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Hardware identifiers of the device.
 */
final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    /**
     * The MAC address of the Wi-Fi adapter, or null when the device has no Wi-Fi.
     */
    static String getWifiMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager != null ? manager.getConnectionInfo() : null;
        return info != null ? info.getMacAddress() : null;
    }
}
