package com.dorrarex.components.statistics.raw;

import com.dorrarex.standin.cloud.CloudCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one raw detection record; a record that cannot be sent now is kept until the network is
 * back.
 */
public final class RawStatisticsSender {
    public enum RawStatisticsRecordType {
        Heuristic
    }

    private RawStatisticsSender() {
    }

    public static void send(String path, String details, String source, boolean enabled, int verdict,
                            RawStatisticsRecordType recordType, int priority, int serviceHandle) {
        try {
            CloudCall.report("raw", new JSONObject().put("path", path).put("details", details).put("source", source)
                    .put("enabled", enabled).put("verdict", verdict).put("recordType", recordType.name())
                    .put("priority", priority));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
