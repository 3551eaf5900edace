/*
 * Enriches one tracking hit's parameter map inside run and then hands it off. Resume, identity and
 * sampling data go in first, and the hit stops early if sampling fails or the sender is not ready.
 * Cache, profile, build and settings values are then filled in, mostly only where a key is absent.
 * Finally, either a TrackingEvent is reported through the hit callbacks, or a request is
 * dispatched first and its returned id is written into the map before the message is sent.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class DataLoadTask implements Runnable {

    final CampaignTracker context;
    /**
     * Mutated in place by run, and the same object is later passed into TrackingEvent, so every
     * entry added or removed here is what the event gets.
     */
    final Map params;
    /**
     * When true, the two cache entries are filled in if missing; when false, both keys are removed
     * even if the caller supplied them.
     */
    final boolean inputOnly;
    final String label;
    final long timeout;
    /**
     * Selects the ending of run: report through the hit callbacks when true, dispatch a request
     * and then a message when false.
     */
    final boolean useCache;
    final boolean verbose;
    final String tag;
    /**
     * Read by decodeString as deltas, and single entries are also read directly as decodeString
     * arguments, so changing any byte can alter several keys.
     */
    private static final byte[] encodedBytes = new byte[]{103, 117, 11, -56, -10, -2, 3, -10, 3, 7, -5, -7, 3, -1, 14, 11, -23, -15, -16, -14, -5, 2, 1, -7, 5, 69, -71, -11, 11, -3, -12, 5, -1, 52, 12, -42, -35, -13, 82, -85, 16, -14, -5, 2, 5, -1, 66, -81, -8, -1, 68, 12, -85, 16, -14, -5, 2, 5, 67, -84, 15, -21, 13, -3, 17, -19, -4, -22, -25, -13, 13, -10, 10, 3, 0, 15, -15, -7, 16, -4, -19, 9, -8, -1, -8, 3, -29, -2, 77, -79, 10, -15, -13, 87, -74, -3, -13, -1, 81, -85, 12, -11, -8, 82, -86, 3, -2, 77, -83, -6, 10, 4, -10, -3, -15, 75, 10, -84, 15, -21, 13, 67, -78, 1, -6, 2, -13, 9, -7, 5, 69, -75, -7, -10, 5, 2, 4, -1, -48, -9, 87, -84, -5, 5, 76, -71, -11, 11, -3, -12, 5, -1, 52, 12, -57, -26, -8, 7, 6, 66, -74, 5, -23, 15, 67, -85, 12, -11, -8, 82, -74, -3, -13, -14, -21, 13};
    private static int offset = 33;

    DataLoadTask(final CampaignTracker context, final Map params, final boolean inputOnly, final String label, long timeout, final boolean useCache, final boolean verbose, final String tag) {
        this.context = context;
        this.params = params;
        this.inputOnly = inputOnly;
        this.label = label;
        this.timeout = timeout;
        this.useCache = useCache;
        this.verbose = verbose;
        this.tag = tag;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // Called on every run before any early return, so it takes effect even if the hit is
        // dropped later.
        if (this.context.sessionTracker.consumeResumedFlag()) {
            params.put(decodeString(encodedBytes[46],encodedBytes[22],160),decodeString(encodedBytes[46],encodedBytes[111],107|encodedBytes[111]));
        }
        // The primary id stored here is read back as the second argument of the sampling check
        // below, so it must be put first.
        CommonUtils.putIfNotEmpty(params, decodeString(50,encodedBytes[21],88|encodedBytes[21]), context.getAppIdentity().getPrimaryId());
        String incomingRate = (String) params.get(decodeString(encodedBytes[46],encodedBytes[22],158|encodedBytes[22]));
        if (incomingRate != null) {
            // An unparseable rate falls back to 100.0; with no rate entry at all, the sampling
            // check is skipped.
            double rate = CommonUtils.parseDoubleOr(incomingRate, 100.0);
            // When isOverPercent returns true, the rate is logged and run returns before any
            // further map change or dispatch.
            if (CommonUtils.isOverPercent(rate, (String) params.get(decodeString(50,encodedBytes[21],88|encodedBytes[21])))) {
                this.context.logVerbose(decodeString(1+offset,12|offset,156), Double.valueOf(rate));
                return;
            }
        }
        ValueCache cache = this.context.getCache();
        if (inputOnly) {
            CommonUtils.putBoolIfMissing(params, decodeString(-encodedBytes[138],encodedBytes[21],encodedBytes[74]), cache.isTrackingAllowed());
            CommonUtils.putIfMissing(params, decodeString(-encodedBytes[138],encodedBytes[6],164), cache.getValue());
        } else {
            // Removal is unconditional, so caller-supplied values for these two keys never go out
            // on this path.
            params.remove(decodeString(-encodedBytes[138],encodedBytes[21],encodedBytes[74]));
            params.remove(decodeString(-encodedBytes[138],encodedBytes[6],164));
        }

        Profile profile = this.context.getStateHolder().getTitles();
        // Profile values only fill gaps; existing entries under these four keys are kept.
        CommonUtils.putIfMissing(params, decodeString(-encodedBytes[138],encodedBytes[22],156|encodedBytes[22]), profile.getName());
        CommonUtils.putIfMissing(params, decodeString(-encodedBytes[138],encodedBytes[22],158), profile.getRegion());
        CommonUtils.putIfMissing(params, decodeString(-encodedBytes[138],encodedBytes[21],165|encodedBytes[21]), profile.getCompany());
        CommonUtils.putIfMissing(params, decodeString(-encodedBytes[138],encodedBytes[6],170), profile.getCity());
        // These two entries use put, so they overwrite anything the caller passed under the same
        // keys.
        params.put(decodeString(encodedBytes[25],encodedBytes[74],164|encodedBytes[74]), decodeString(encodedBytes[74],encodedBytes[74],167|encodedBytes[74]));
        params.put(decodeString(46,encodedBytes[22],106), BuildInfo.prefix);

        CommonUtils.putIfMissing(params, decodeString(encodedBytes[50],encodedBytes[22],164|encodedBytes[22]), this.context.getSettings().getConfig().getAppId());
        CommonUtils.putIfMissing(params, decodeString(encodedBytes[46],encodedBytes[22],160|encodedBytes[22]), this.context.getSettings().getDeviceId());
        // label must be non-null, since equals is called on it directly; either match bypasses the
        // sender check.
        boolean sendOnly = label.equals(decodeString(encodedBytes[58],encodedBytes[72],100)) || label.equals(decodeString(-encodedBytes[3],encodedBytes[6],offset|72));
        boolean isReady = sendOnly || this.context.sender.isSent();

        // The hit goes to onHitDiscarded with the enriched map and a reason string, and nothing is
        // dispatched.
        if (!isReady) {
            this.context.getHitCallbacks().onHitDiscarded(params, decodeString(-encodedBytes[36],encodedBytes[33],1+encodedBytes[93]));
            return;
        }

        String timeoutValue = (String) params.get(decodeString(22|offset,encodedBytes[22],encodedBytes[22]));
        // Example: an entry of "5000" gives 5000, while a parsed value of 0 falls back to the
        // constructor timeout.
        long resolvedTimeout = CommonUtils.parseLongOrZero(timeoutValue);
        if (resolvedTimeout == 0L) {
            resolvedTimeout = this.timeout;
        }

        if (this.useCache) {
            TrackingEvent delivery = new TrackingEvent(this.context, this.params,resolvedTimeout, this.verbose);
            this.context.getHitCallbacks().report(decodeString(-encodedBytes[65],-encodedBytes[36],1+-encodedBytes[36]), delivery);
        } else {
            String recordingKey = (String) params.get(decodeString(50,encodedBytes[21],88|encodedBytes[21]));
            HashMap<String, String> extras = new HashMap<>();
            CommonUtils.copyKey(extras, decodeString(encodedBytes[50],encodedBytes[21],100|encodedBytes[21]), this.params);
            CommonUtils.copyKey(extras, decodeString(-encodedBytes[138],encodedBytes[22],156|encodedBytes[22]), this.params);
            CommonUtils.copyKey(extras, decodeString(-encodedBytes[138],encodedBytes[21],165|encodedBytes[21]), this.params);
            CommonUtils.copyKey(extras, decodeString(-encodedBytes[138],encodedBytes[22],158), this.params);
            CommonUtils.copyKey(extras, decodeString(-encodedBytes[138],encodedBytes[6],170), this.params);
            // Both numeric arguments are fixed at 0L, and the flag is true only when the cache
            // value entry is non-empty; after the removal on the inputOnly=false path it is always
            // false.
            RequestParams payload = new RequestParams(0L, recordingKey, tag, !TextUtils.isEmpty((CharSequence) this.params.get(decodeString(-encodedBytes[138],encodedBytes[6],164))), 0L, extras);
            long callIdd = this.context.getListener().dispatchRequest(payload);
            // The call id has to be stored before the TrackingEvent is built so the dispatched message
            // carries it.
            this.params.put(decodeString(46,encodedBytes[22],106|encodedBytes[22]), String.valueOf(callIdd));
            TrackingEvent delivery = new TrackingEvent(this.context, this.params, resolvedTimeout, this.verbose);
            this.context.getListener().dispatchMessage(delivery);
        }
    }

    // Rebuilds a string from the delta-encoded byte table.
    private static String decodeString(int seed, int lastIndex, int start) {
        // The first output byte is seed plus 49, and each later byte is the previous one minus the
        // next delta minus 2; for example, a delta of 3 lowers the byte by 5.
        int current = seed + 49;
        byte[] table = encodedBytes;
        int index = 0;
        // pos is incremented before each read, so the first delta comes from index 174 minus
        // start.
        int pos = 173 - start;
        int length = lastIndex + 1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = last + -pos - 2;
        }
        while (true) {
            pos++;
            out[index] = (byte) current;
            if (index == last) {
                // String(byte[], int) uses 0 as the high byte, so each byte becomes a char from 0
                // to 255; intern makes repeated keys the same object.
                return new String(out, 0).intern();
            }
            byte delta = table[pos];
            index++;
            current = current + -delta - 2;
        }
    }

}
