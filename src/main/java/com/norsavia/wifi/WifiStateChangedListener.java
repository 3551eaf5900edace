package com.norsavia.wifi;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Told when the Wi-Fi connection changes, with the network connected to, if any.
 */
@PublicAPI
public interface WifiStateChangedListener {
    void onWifiStateChanged(NetworkInfo.State state, WifiInfo info);
}
