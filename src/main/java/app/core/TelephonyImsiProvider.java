package app.core;

import android.telephony.TelephonyManager;

import com.norsavia.simwatch.generic.SimWatchImsiProvider;

/**
 * Reads the SIM state and subscriber id from the system TelephonyManager.
 */
public class TelephonyImsiProvider implements SimWatchImsiProvider {
    private final TelephonyManager telephonyManager;

    public TelephonyImsiProvider(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public State getSimState() {
        switch (this.telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return State.Absent;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return State.WaitingPin;
            case TelephonyManager.SIM_STATE_READY:
                return State.Ready;
            default:
                return State.WaitingReady;
        }
    }

    @Override
    public String getImsi() {
        try {
            return this.telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
