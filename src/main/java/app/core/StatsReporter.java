package app.core;

import com.dorrarex.standin.cloud.CloudCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Sends the DNS checker's statistics to the cloud: an address checked and the addresses that the
 * cloud did not confirm for it.
 */
public final class StatsReporter {
    private StatsReporter() {
    }

    public static void reportList(String url, Collection<String> addresses) {
        try {
            CloudCall.report("dns", new JSONObject().put("url", url).put("addresses", new JSONArray(addresses)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(url, e);
        }
    }
}
