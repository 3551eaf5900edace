/*
 * Decides whether the current Wi-Fi network counts as protected. It records the latest WifiInfo
 * from state changes and, on demand, asks WifiReputation for a verdict. Verdicts are cached by
 * BSSID, so each access point is looked up once. Only a Protected verdict makes isWifiProtected
 * return true.
 */
package app.core;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.dorrarex.components.wifireputation.Verdict;
import com.dorrarex.components.wifireputation.WifiReputation;

import java.util.HashMap;

public class WifiReputationListener extends WifiStateTracker {
    private static final String TAG = WifiReputationListener.class.getSimpleName();
    private final WifiReputation reputation;
    /**
     * Keyed by BSSID alone, so a later network with the same BSSID but another SSID reuses the
     * first verdict. Entries are only ever added.
     */
    private final HashMap<String, Verdict> verdictCache;
    private WifiInfo currentWifi;

    public WifiReputationListener(Context ctx) {
        super(ctx);
        reputation = new WifiReputation();
        verdictCache = new HashMap<String, Verdict>();
    }

    private Verdict checkVerdict() {
        Verdict res = Verdict.NotFound;
        if (currentWifi != null) {
            String ssid = currentWifi.getSSID();
            String bssid = currentWifi.getBSSID();

            // With no connection info, or with an empty SSID or BSSID, the result is NotFound and
            // nothing is cached.
            if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(bssid)) {
                if (verdictCache.containsKey(bssid)) {
                    res = verdictCache.get(bssid);
                } else {
                    res = reputation.getVerdict(bssid, ssid);
                    verdictCache.put(bssid, res);
                }
            }
        }
        return res;
    }

    @Override
    public void onWifiStateChanged(NetworkInfo.State state, WifiInfo info) {
        // Stored before forwarding, so a listener that calls isWifiProtected during the callback
        // sees the new network.
        currentWifi = info;
        super.onWifiStateChanged(state, info);
    }

    @Override
    public boolean isWifiProtected() {
        return (checkVerdict() == Verdict.Protected);
    }
}
