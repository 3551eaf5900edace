package com.dorrarex.components.statistics.firmware;

import com.dorrarex.standin.cloud.CloudCall;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;

/**
 * Sends one firmware statistic; a record that cannot be sent now is kept until the network is back.
 */
public final class FirmwareStatisticsSender {
    private FirmwareStatisticsSender() {
    }

    public static void send(FirmwareStatistic statistic, int serviceHandle) {
        try {
            CloudCall.report("firmware", new JSONObject().put("rooted", statistic.mIsRooted)
                    .put("device", text(statistic.mDeviceName)).put("display", text(statistic.mDisplay))
                    .put("fingerprint", text(statistic.mFingerprint)).put("id", text(statistic.mId))
                    .put("manufacturer", text(statistic.mManufacturer)).put("model", text(statistic.mModel))
                    .put("product", text(statistic.mProduct)).put("type", text(statistic.mType))
                    .put("codename", text(statistic.mCodename)).put("incremental", text(statistic.mIncremental))
                    .put("release", text(statistic.mRelease)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each field goes in Base64, as its bytes were encoded by the caller; an unset one as null. */
    private static Object text(byte[] field) {
        return field != null ? Base64.getEncoder().encodeToString(field) : JSONObject.NULL;
    }
}
