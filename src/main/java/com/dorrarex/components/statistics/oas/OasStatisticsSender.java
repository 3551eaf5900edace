package com.dorrarex.components.statistics.oas;

import com.dorrarex.standin.cloud.CloudCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one on-access detection record; a record that cannot be sent now is kept until the
 * network is back.
 */
public final class OasStatisticsSender {
    public enum OasStatisticsDetectType {
        Emulator
    }

    private OasStatisticsSender() {
    }

    public static void send(String path, String details, boolean disinfected, int verdict, int danger, int count,
                            long basesTime, OasStatisticsDetectType detectType, int serviceHandle) {
        try {
            CloudCall.report("oas", new JSONObject().put("path", path).put("details", details)
                    .put("disinfected", disinfected).put("verdict", verdict).put("danger", danger).put("count", count)
                    .put("basesTime", basesTime).put("detectType", detectType.name()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
