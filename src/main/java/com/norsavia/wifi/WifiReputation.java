/*
 * Reports whether the current Wi-Fi network counts as protected and lets callers register for
 * Wi-Fi state changes. Both calls go to a WifiReputationListener, held as a WifiStateTracker and
 * created per instance from the given Context.
 */
package com.norsavia.wifi;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.WifiReputationListener;
import app.core.WifiStateTracker;

@PublicAPI
public final class WifiReputation {

    private WifiStateTracker safetyChecker;

    public WifiReputation(Context context) {
        this.safetyChecker = new WifiReputationListener(context);
    }

    public boolean isCurrentNetworkSafe(){
        return safetyChecker.isWifiProtected();
    }

    public void setOnWifiStateChangedListener(WifiStateChangedListener listener) {
        safetyChecker.register(listener);
    }
}
