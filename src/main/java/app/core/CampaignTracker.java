package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Collects stored and deep link parameters and sends them with events.
 */
public class CampaignTracker extends PulseBase {

    /**
     * Source table for decodeString. Every string it builds reads a run of entries starting at a
     * computed position, so changing one entry changes every derived string whose run covers it.
     */
    private static final byte[] encodedBytes = {
            35, -49, 46, -33, 78, -12, 0, -6, -13, 21, -3, 7, -2, -14, 3, -12, 2, 0, 14, 1, -12, 14, 60, 14, 60, 22, 0, -6,
            -13, 11, -4, 16, 1, 7, -12, -3, 19, 0, -6, -13, 22, -14, 14, -4, 53, 0, -4, -78, 66, 3, 18, -10, 14, -12, 12, 6,
            -88, 85, -1, -16, 3, 9, -1, 6, -6, -70, 77, 4, -13, 4, 2, 0, 29, 11, 1, -9, 6, -6, -70, 73, 2, 12, -83, 85, 6,
            -8, -10, -68, 81, -14, 18, -16, 13, -7, 16, -14, 14, 36, -13, 4, 6, 6, -6, -70, 53, 31, -16, 3, 9, -5, 14, -81,
            68, 13, 0, -7, 4, -1, -70, 87, -20, 12, 10, -15, 15, -1, -16, 3, 9, -1, 6, -6, -29, 28, -67, 77, 4, -13, 4, 2, 0,
            46, 2, 0, 12, -11, -3, 18, -20, -68, 74, 8, -79, 77, 4, -13, 4, 2, 0, 0, -6, -13, 5, -1, 13, 4, -14, 9, -1, 8, 0,
            10, -2, -4, 60, 0, -6, -13, 5, 13, 0, 7, -14, 10, 7, 60, 9, 8, 29, 11, 1, -9, 6, -6, -70, 85, -1, -16, 3, 9, -1,
            6, -6, -70, 74, -4, -67, 81, -14, 18, -16, 13, -7, 16, -14, 14, 60, 14, -4, -4, -1, -16, 3, 9, -1, 6, -6, -3, 10,
            -2, -4, 13, 1, -3, -53, -10, 1, 58, 8, 5, 2, -5, -12, 13, -7, -53, 17, -10, -4, 66, -3, 10, -2, -4, -1, -13, -17,
            19, -1, 19, -2, -12, -15, 16, -12, 1, 10, 9, -12, -3, 19, 63, 0, 10, -2, -4, 19, 15, 1, -9, 7, 0, -77, 85, -10, 5,
            -7, 11, 7, 0, -83, 77, 4, -13, 4, 2, 0, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 56, 20, -3, -1,
            -16, -50, 37, -12, 2, 0, 14, 1, -12, 14, 14, -16, -12, 13, -7, 27, 21, -88, 84, -10, 8, 7, -8, -7, -67, 67, 4, -68,
            79, 2, 0, -64, 66, 8, -8, 1, 14, -4, -4, 26, -10, -1, 21, -13, 2, 13, -83, 70, 20, -20, 3, 12, 5, -10, 7, 0, 6,
            -82, 88, -13, 4, 1, -75, 67, 4, -68, 83, -12, 12, 0, 4, 3, -14, 0, -67, 85, -4, -78, 40, 41, 1, -7, 6, -6, -68,
            34, 46, -12, 12, 14, -4, -10, -5, 17, 48, 1, -32, 34, 5, -36, 39, 0, -83, 74, 11, -82, 84, -13, 16, -83, 85, -4,
            -78, 85, -1, 4, -15, -54, -13, 47, 34, 6, -83, 84, -13, 10, -9, 6, 6, -6, -70, 40, 41, 1, -7, 6, -6, -68, 34, 46,
            -12, 12, 14, -4, -10, -5, 17, -82, 73, 2, 12, 26, -10, -1, 21, -13, 2, 13, -83, 70, 20, -20, 3, 12, 5, -10, 7, 0, 6,
            -82, 88, -13, 4, 1, -75, 79, 2, 6, -83, 67, 4, -68, 83, -12, 12, 0, 4, 3, -14, 0, -67, 85, -4, -78, 40, 41, 1, -7,
            6, -6, -68, 34, 46, -12, 12, 14, -4, -10, -5, 17, 62, 9, 62, 7, 62, 2, 62, 1, 60, 3, 10, -2, -4, 62, 17, 62, 11, 62,
            12, -14, 7, -1, 18, -12, -3, 19, 3, 10, -2, -4, 0, -6, -13, 15, -7, 0, 6, 13, -7, 15, 13, 4, -3, -6, -68, 71, 13,
            -12, 13, 5, -15, 10, -10, 23, -88, 77, 4, -13, 4, 2, 0, 79, -10, -4
    };

    /**
     * Not final, and used in several decodeString argument expressions, so assigning it changes
     * which keys and messages are built.
     */
    private static int tableOffset = 46;
    private CrashHandler2 crashHandler;
    private boolean debugMode;

    /**
     * Stored entries persist across events. Only marked keys reach a payload, and they go without
     * their marker.
     */
    private final Map<String, String> storedParams = new HashMap<>();
    /**
     * Deep-link entries are attached to the next sendEvent call and then cleared, so each parsed
     * link feeds one event.
     */
    private final Map<String, String> deepLinkParams = new HashMap<>();

    private TrackingParams referrerInfo;
    final EventSender sender;
    final SessionTracker sessionTracker;

    /**
     * Creates the tracker.
     * @param pulse host context
     * @param referrer referrer to store, may be null
     * @param sender sender for events, a default one is created if null
     */
    CampaignTracker(HostContext pulse, String referrer, EventSender sender) {
        super(pulse);

        if (referrer != null) {
            // Same key expression as the campaign entry in applyReferrerInfo, which later
            // overwrites this value.
            storedParams.put( decodeString(encodedBytes[6], encodedBytes[311], encodedBytes[6]), referrer);
        }

        // sendEvent reads this entry back as the backoff flag; the same value is also stored by
        // applyReferrerInfo for sampled groups.
        storedParams.put(decodeString(332, tableOffset + 5, encodedBytes[343]),
                decodeString(564, encodedBytes[22] - 1, encodedBytes[29]));
        // Starts the event counter at a random value from 1 to Integer.MAX_VALUE. sendEvent parses
        // and increments this same entry.
        storedParams.put(decodeString(412, encodedBytes[237], encodedBytes[6]), Integer.toString(
                new Random().nextInt(Integer.MAX_VALUE) + 1));

        if (sender == null) {
            this.sender = new EventSender(decodeString(0x140 | tableOffset, encodedBytes[44] - 1,
                    encodedBytes[4]));
        } else {
            this.sender = sender;
        }

        sessionTracker = new SessionTracker(pulse);
    }

    /** Returns the key without its marker, null if the entry is not marked */
    private static String stripMarker(Map.Entry<String, String> entry) {
        // Keys that lack the marker or consist of it alone yield null, and callers skip them.
        if (!isMarkedEntry(entry)) {
            return null;
        }

        // Drops exactly one leading character. The length check guarantees a non-empty result.
        return entry.getKey().substring(1);
    }

    /** Copies marked keys, without their marker, from 'from' to 'to' unless 'to' already has them */
    private static void copyUnsetParams(Map<String, String> from, Map<String, String> to) {
        // The target must be non-null. A null source leaves it untouched.
        Preconditions.checkNotNull(to);
        if (from == null) return;

        for (Map.Entry<String, String> entry : from.entrySet()) {
            String key = stripMarker(entry);
            // Existing keys win, so values already in the payload take precedence over the source.
            if (key != null && !to.containsKey(key)) {
                to.put(key, entry.getValue());
            }
        }
    }

    /**
     * Builds a string of 60 - lengthDelta characters. The first character is seed + 38, and each
     * next one adds table[position] - 1, reading from index 586 - offset. For example, lengthDelta
     * 50 gives 10 characters read from the table. Results are interned, so equal arguments return
     * the same instance.
     */
    private static String decodeString(int offset, int lengthDelta, int seed) {
        int value = seed + 38;
        int index = 0;
        int position = 585 - offset;
        int length = 60 - lengthDelta;
        byte[] table = encodedBytes;
        byte[] result = new byte[length];
        if (table == null) {
            value = position + value - 1;
        }

        while (true) {
            position++;
            result[index] = (byte) value;
            if (++index == length) {
                // The hibyte 0 constructor maps each byte to a char in 0..255.
                return new String(result, 0).intern();
            }

            value = value + table[position] - 1;
        }
    }

    /** Reads the referrer extra from the activity's intent, null if missing or empty */
    static String readIntentReferrer(Activity activity) {
        // The activity must be non-null. A missing intent or empty extra gives null rather than
        // "".
        Preconditions.checkNotNull(activity);
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }

        String campaign = intent.getStringExtra(decodeString(289, encodedBytes[354],
                encodedBytes[354] | 0x21));
        if (TextUtils.isEmpty(campaign)) {
            return null;
        } else {
            return campaign;
        }
    }

    /** Copies marked keys, without their marker, from 'from' to 'to', replacing existing values */
    private static void copyPrefixedParams(Map<String, String> from, Map<String, String> to) {
        Preconditions.checkNotNull(to);
        // Unlike copyUnsetParams, later sources overwrite earlier ones, so call order sets
        // precedence.
        if (from == null) return;

        for (Map.Entry<String, String> entry : from.entrySet()) {
            String key = stripMarker(entry);
            if (key == null) continue;
            to.put(key, entry.getValue());
        }
    }

    private static boolean isMarkedEntry(Map.Entry<String, String> entry) {
        String key = entry.getKey();
        String value = entry.getValue();

        // A null value is accepted; only the key is checked.
        if (!key.startsWith(decodeString(580, encodedBytes[22] - 1, encodedBytes[6]))) {
            return false;
        }

        // the marker alone is not a key
        return key.length() >= 2;
    }

    private boolean hasCrashHandler() {
        return crashHandler != null;
    }

    @Override
    protected void onStart() {
        sessionTracker.startCheck();
        String key;
        // Tag and user id are stored only when set in the config, so earlier values stay
        // otherwise.
        key = getDelayConfig().commentary;
        if (key != null)  {
            putStoredParam(decodeString(564, encodedBytes[237] - 1, encodedBytes[6]), key);
        }
        key = getDelayConfig().rawText;
        if (key != null) {
            putStoredParam(decodeString(562, encodedBytes[237] - 1, encodedBytes[6]), key);
        }
    }

    /**
     * Passes the flag on to the session tracker.
     */
    public void setSessionDeferred(boolean deferred) {
        sessionTracker.setDeferred(deferred);
    }

    boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Sets the session timeout in seconds.
     */
    public void setSessionTimeout(long seconds) {
        // Converts seconds to milliseconds in long arithmetic: 30 becomes 30000.
        sessionTracker.recordEventTime(1000 * seconds);
    }

    /**
     * Tracks deeplink parameters.
     */
    public void parseDeepLink(Uri uri) {
        // Opaque URIs have no query to read.
        if (uri == null || uri.isOpaque()) {
            return;
        }

        String url = uri.getQueryParameter(decodeString(571, encodedBytes[44] - 1,
                encodedBytes[66] - 1));
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The extracted parameter is re-parsed as a URI so its own query parameters can be read
        // below.
        uri = Uri.parse(decodeString(355, tableOffset - 3, encodedBytes[48]) + url);

        // Each parameter present in the link is copied under its tracking key. Absent ones leave
        // earlier entries untouched until the next send clears them.
        String key;
        key = uri.getQueryParameter(decodeString(560, -encodedBytes[432], encodedBytes[343]));
        if (key != null) {
            deepLinkParams.put(decodeString(encodedBytes[22] - 1, encodedBytes[22] - 1 - 2,
                    encodedBytes[6]), key);
        }
        key = uri.getQueryParameter(decodeString(235, encodedBytes[311], encodedBytes[311] + 3));
        if (key != null) {
            deepLinkParams.put(decodeString(370, encodedBytes[311] - 1, encodedBytes[6]), key);
        }
        key = uri.getQueryParameter(decodeString(427, encodedBytes[409], encodedBytes[343]));
        if (key != null) {
            deepLinkParams.put(decodeString(tableOffset - 2, encodedBytes[237] - 1,
                    encodedBytes[6]), key);
        }
        key = uri.getQueryParameter(decodeString(411, -encodedBytes[1], encodedBytes[343]));
        if (key != null) {
            deepLinkParams.put(decodeString(encodedBytes[311] - 1, encodedBytes[311] - 1 + 2,
                    encodedBytes[6]), key);
        }
        key = uri.getQueryParameter(decodeString(encodedBytes[105], -encodedBytes[316],
                encodedBytes[343]));
        if (key != null) {
            deepLinkParams.put(decodeString(tableOffset, encodedBytes[237] - 1, encodedBytes[6]),
                    key);
        }
        key = uri.getQueryParameter(decodeString(580, -encodedBytes[316], encodedBytes[343]));
        if (key != null) {
            deepLinkParams.put(decodeString(encodedBytes[409], encodedBytes[409] | 9,
                    encodedBytes[6]), key);
        }
        key = uri.getQueryParameter(decodeString(549, encodedBytes[44] - 1, encodedBytes[343]));
        if (key != null) {
            deepLinkParams.put(decodeString(encodedBytes[525] - 1, encodedBytes[525] - 1 - 4,
                    encodedBytes[6]), key);
        }
        key = uri.getQueryParameter(decodeString(416, encodedBytes[311] - 1, encodedBytes[525]));
        if (key != null) {
            deepLinkParams.put(decodeString(315, -encodedBytes[432], encodedBytes[6]), key);
        }
        key = uri.getQueryParameter(decodeString(359, encodedBytes[311] - 1,
                encodedBytes[48] - 1));
        if (key != null) {
            deepLinkParams.put(decodeString(337, -encodedBytes[432], encodedBytes[6]), key);
        }
        key = uri.getQueryParameter(decodeString(encodedBytes[0], encodedBytes[0] | 0x14,
                (encodedBytes[0] | 0x14) + 4));
        if (key != null) {
            deepLinkParams.put(decodeString(encodedBytes[44], -encodedBytes[432], encodedBytes[6]),
                    key);
        }
    }

    /**
     * Stores the given referrer string.
     */
    public void setInstallReferrer(String referrer) {
        putStoredParam(decodeString(encodedBytes[237] - 1, encodedBytes[237] - 1,
                encodedBytes[6]), referrer);
    }

    /**
     * Stores an extra parameter to be included in sent events.
     */
    public void putStoredParam(String key, String value) {
        // A null key fails the check, while an empty key is silently ignored.
        Preconditions.checkNotNull(key, decodeString(256,  tableOffset & 0xf7,
                encodedBytes[317]));
        if (TextUtils.isEmpty(key)) {
            return;
        }

        storedParams.put(key, value);
    }

    /**
     * Sends event with given event data.
     */
    public void sendEvent(Map<String, String> stored) {
        // The timestamp is taken before the skip check and any payload work, so it reflects call
        // time.
        long timestamp = getClock().now();

        if (getPulseState().shouldSkip()) {
            logVerbose(decodeString(177, encodedBytes[16], encodedBytes[330]));
            return;
        }

        boolean attached = getPulseState().isRecorded();

        // construct payload
        Map<String, String> payload = new HashMap<>();
        // Precedence: caller entries overwrite stored ones, and deep-link entries only fill keys
        // still missing.
        copyPrefixedParams(storedParams, payload);
        copyPrefixedParams(stored, payload);
        // Defaults to true when the entry is missing or unparsable.
        boolean backoff = CommonUtils.parseBoolean(storedParams.get(decodeString(332,
                tableOffset + 5, encodedBytes[343])), true);
        copyUnsetParams(deepLinkParams, payload);
        // Cleared before validation, so deep-link values are consumed even when the event is then
        // dropped.
        deepLinkParams.clear();

        // both values are required
        String name = payload.get(decodeString(489, encodedBytes[22] - 1, encodedBytes[4]));
        // Events without either required value are logged and not sent.
        if (TextUtils.isEmpty(name)) {
            getHitCallbacks().onHitDiscarded(payload, decodeString(514, encodedBytes[400], encodedBytes[415]));
            return;
        }
        String data = payload.get(decodeString(339, encodedBytes[237] - 1, encodedBytes[4]));
        if (TextUtils.isEmpty(data)) {
            getHitCallbacks().onHitDiscarded(payload, decodeString(398, encodedBytes[105], encodedBytes[415]));
            return;
        }

        boolean debug = isDebugMode();
        String eventKey = name;
        // increment the stored counter for matching names, wrapping around to 1
        synchronized (this) {
            if (decodeString(324, -encodedBytes[316], encodedBytes[66]).equalsIgnoreCase(name) ||
                    decodeString(tableOffset - 4, encodedBytes[44] - 1, encodedBytes[150])
                            .equalsIgnoreCase(name) ||
                    decodeString(555, encodedBytes[44], encodedBytes[22] - 1).equalsIgnoreCase(name)
                            || TextUtils.isEmpty(name)) {
                int count = Integer.parseInt(storedParams.get(decodeString(412, encodedBytes[237],
                        encodedBytes[6])));
                count++;
                // Wraps back to 1 rather than 0, keeping the counter positive.
                if (count >= Integer.MAX_VALUE) {
                    count = 1;
                }

                storedParams.put(decodeString(412, encodedBytes[237], encodedBytes[6]),
                        Integer.toString(count));
            }
        }

        getDispatcher().execute(new DataLoadTask(this, payload, debug, eventKey, timestamp, attached,
                backoff, data));
    }

    void applyReferrerInfo(TrackingParams info) {
        // info must be non-null; it is dereferenced without a check.
        logVerbose(decodeString(489, encodedBytes[105], tableOffset & 0xf7));
        referrerInfo = info;

        // Each optional field is stored and mirrored as a property only when present.
        if (referrerInfo.hasCampaign()) {
            String campaign = referrerInfo.getCampaign();
            putStoredParam(decodeString(encodedBytes[6], encodedBytes[311], encodedBytes[6]), campaign);
            logVerbose(decodeString(461, tableOffset - 3, encodedBytes[4]), campaign);
        }

        if (referrerInfo.hasRatio()) {
            String ratio = Double.toString(referrerInfo.getRatio());
            putStoredParam(decodeString(582, encodedBytes[237] - 1, encodedBytes[6]), ratio);
            logVerbose(decodeString(encodedBytes[25], encodedBytes[317], encodedBytes[317]
                    | 8), ratio);
        }

        if (referrerInfo.hasLevel()) {
            int level = referrerInfo.getLevel();
            // The level is treated as seconds of session timeout.
            setSessionTimeout(level);
            logVerbose(decodeString(310, 38, tableOffset - 1), level);
        }

        if (referrerInfo.hasBucket()) {
            boolean bucket = referrerInfo.isInBucket();
            setSessionDeferred(bucket);
            logVerbose(decodeString(542, encodedBytes[105], encodedBytes[330]), bucket);
        }

        if (referrerInfo.hasGroup()) {
            boolean group = referrerInfo.isSampled();
            if (group) {
                putStoredParam(decodeString(401, encodedBytes[311], encodedBytes[6]),
                        decodeString(564, encodedBytes[22] - 1, encodedBytes[29]));
            }
            logVerbose(decodeString(445, encodedBytes[394], encodedBytes[330]), group);
        }

        // Always applied, so every call may install or remove the crash handler.
        setCrashReportingEnabled(referrerInfo.isVariant());
    }

    /**
     * Installs or removes the crash handler as default uncaught exception handler.
     */
    public void setCrashReportingEnabled(boolean enabled) {
        synchronized (this) {
            // Acts only on a state change, so enabling twice never wraps the handler around
            // itself.
            if (hasCrashHandler() != enabled) {
                if (enabled) {
                    Context context = getContext();
                    // The previous default handler is kept so it can be restored when reporting is
                    // disabled.
                    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    crashHandler = new CrashHandler2(this, defaultHandler, context);
                    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                    logVerbose(decodeString(232, encodedBytes[67], encodedBytes[434]));
                } else {
                    // Restores the handler that was the default when this one was installed.
                    Thread.setDefaultUncaughtExceptionHandler(crashHandler.getDefaultHandler());
                    crashHandler = null;
                    logVerbose(decodeString(120, encodedBytes[6], encodedBytes[434]));
                }
            }
        }
    }

    /**
     * Sets the debug flag passed along with sent events.
     */
    public void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    /**
     * Tracks an app session.
     */
    class SessionTracker extends PulseBase implements ReportManager.ActivityListener {

        private static final byte[] keyBytes = {
                72, -22, -18, -96, -47, -16, -44, -31, -22, -23, -44, -35, -13, 47, 30, -30, 31, -17
        };

        private static int keyIndex = 233;

        private boolean deferred;
        /**
         * -1 means no timeout was set. trackSession uses it to choose deferred registration.
         */
        private long lastEventTime = -1L;
        private long sessionStart;
        private boolean resumedFlag;
        private int activityCount;

        /**
         * Session tracker initialization.
         * @param pulse context in which tracker operates
         */
        protected SessionTracker(HostContext pulse) {
            super(pulse);
        }

        private void trackSession() {
            // Registers through the deferred queue only while no timeout has been set and the
            // deferred flag is off.
            if (lastEventTime < 0 && !deferred) {
                getPulseState().enqueueDeferred(CampaignTracker.this.sessionTracker);
            } else {
                getPulseState().enqueue(CampaignTracker.this.sessionTracker);
            }
        }

        /**
         * Builds 10 - lengthDelta characters. The first is 115 - offset * 77, and each next adds
         * table[position] + 31, reading from seed + 4. Callers intern the result.
         */
        private static String decodeKey(int offset, int lengthDelta, int seed) {
            int position = seed + 4;
            int index = 0;
            int value = 115 - offset * 77;
            int length = 10 - lengthDelta;
            byte[] table = keyBytes;
            byte[] result = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = value + last + 31;
                position++;
            }

            while (true) {
                result[index] = (byte) value;
                if (index == last) {
                    return new String(result, 0);
                }
                index++;
                value = value + table[position] + 31;
                position++;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // Clamped so an unmatched stop cannot drive the count negative.
            activityCount = Math.max(0, activityCount);
            if (activityCount == 0) {
                // The timeout is measured from when the last visible activity stops.
                sessionStart = getClock().uptime();
            }
        }

        /**
         * Returns and clears the flag set when an activity starts after the session timed out.
         * @return true if session is timed out, false otherwise
         */
        public synchronized boolean consumeResumedFlag() {
            boolean resumed = resumedFlag;
            resumedFlag = false;
            return resumed;
        }

        @Override
        protected void onStart() {
        }

        /**
         * Sets the timeout in milliseconds and re-registers the tracker.
         */
        public void recordEventTime(long timestamp) {
            lastEventTime = timestamp;
            trackSession();
        }

        /**
         * Sets the deferred flag and re-registers the tracker.
         */
        public void setDeferred(boolean deferred) {
            this.deferred = deferred;
            trackSession();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before the increment, so only the first started activity of a new session
            // can set the flag.
            if (activityCount  == 0 && isSessionTimedOut()) {
                resumedFlag = true;
            }
            activityCount++;
            if (deferred) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    // Parsed before sendEvent so the link's parameters go into this same event.
                    parseDeepLink(intent.getData());
                }

                Map<String, String> payload = new HashMap<>();
                payload.put(decodeKey(keyIndex & 7, (keyIndex & 30), (keyIndex & 30) + 1).intern(),
                        decodeKey(0, 0, 0).intern());
                // Stored rather than put in the payload, so the activity name stays on later
                // events too.
                putStoredParam(decodeKey(keyIndex & 7, (keyIndex & 7) | 6, ((keyIndex & 7) | 6) + 3)
                                .intern(),
                        referrerInfo != null ? referrerInfo.getActivityName(activity) :
                                activity.getClass().getCanonicalName());
                if (TextUtils.isEmpty(payload.get(decodeKey(keyIndex & 7, (keyIndex & 7) | 6,
                        ((keyIndex & 7) | 6) + 5).intern()))) {
                    // The intent referrer is used only when the payload has no value under that
                    // key.
                    String referrer = readIntentReferrer(activity);
                    if (!TextUtils.isEmpty(referrer)) {
                        payload.put(decodeKey(keyIndex & 7, (keyIndex & 7) | 6, ((keyIndex &
                                7) | 6) + 5).intern(), referrer);
                    }
                }

                sendEvent(payload);
            }
        }

        /**
         * Checks if session is timed out.
         * @return true if session is timed out, false otherwise
         */
        boolean isSessionTimedOut() {
            // The timeout is at least 1000 ms. For example, a stop at 5000 with a 30000 ms timeout
            // is timed out from 35000 on.
            return getClock().uptime() >= sessionStart + Math.max(1000,
                    lastEventTime);
        }
    }
}
