package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad code's flags. Each flag reads its value from the flag store that ImageLoader.initialize
 * opens, under its own name as the key, and falls back to the default given here while the store
 * holds no value or is not open yet.
 */
public final class Defaults2 {
    /** Verbose logging of the ad code. */
    public static final Flag<Boolean> difficulty26 = new Flag<Boolean>("difficulty26", false);
    /** Address of the page that hosts the ad script engine. */
    public static final Flag<String> rawText = new Flag<String>("rawText", "");
    /** Path (host and path, no scheme) of the native ad loader page. */
    public static final Flag<String> loaderPath = new Flag<String>("loaderPath", "");
    public static final Flag<Boolean> appDataEnabled = new Flag<Boolean>("appDataEnabled", false);
    public static final Flag<Boolean> flagsEnabled = new Flag<Boolean>("flagsEnabled", false);
    public static final Flag<Boolean> useBundledAdapters = new Flag<Boolean>("useBundledAdapters", false);
    public static final Flag<Boolean> toggleFlag = new Flag<Boolean>("toggleFlag", false);
    public static final Flag<Boolean> LOG_TO_FILE = new Flag<Boolean>("LOG_TO_FILE", false);
    public static final Flag<Boolean> difficulty22 = new Flag<Boolean>("difficulty22", false);
    public static final Flag<Boolean> difficulty28 = new Flag<Boolean>("difficulty28", false);
    public static final Flag<Boolean> difficulty29 = new Flag<Boolean>("difficulty29", false);
    public static final Flag<Boolean> discussion23 = new Flag<Boolean>("discussion23", false);
    public static final Flag<Boolean> discussion27 = new Flag<Boolean>("discussion27", false);
    public static final Flag<Boolean> overlayPopupFlag = new Flag<Boolean>("overlayPopupFlag", false);
    public static final Flag<Boolean> textMonitorEnabled = new Flag<Boolean>("textMonitorEnabled", false);
    public static final Flag<String> contentLoaderSetting = new Flag<String>("contentLoaderSetting", "");
    public static final Flag<Integer> settingsVersion = new Flag<Integer>("settingsVersion", 0);
    public static final Flag<Long> scanFlag = new Flag<Long>("scanFlag", 0L);
    /** How long a renderer may take to load an ad, in ms. */
    public static final Flag<Long> loadTimeout = new Flag<Long>("loadTimeout", 60000L);
    public static final Flag<Integer> maxCachedFiles = new Flag<Integer>("maxCachedFiles", 20);
    public static final Flag<Integer> downloadTimeout = new Flag<Integer>("downloadTimeout", 10000);
    public static final Flag<Integer> maxDownloadSize = new Flag<Integer>("maxDownloadSize", 50 * 1024 * 1024);
    public static final Flag<Long> progressInterval = new Flag<Long>("progressInterval", 1000L);
    public static final Flag<Long> maxDownloadSeconds = new Flag<Long>("maxDownloadSeconds", 60L);
    /** Whether a signal generator that cannot be loaded may be replaced by the built-in one. */
    public static final Flag<Boolean> respectFallbackConfig = new Flag<Boolean>("respectFallbackConfig", false);
    /** Whether a device snapshot still fresh may seed the next one. */
    public static final Flag<Boolean> REUSE_PREVIOUS_INFO = new Flag<Boolean>("REUSE_PREVIOUS_INFO", true);
    /** How long a device snapshot stays fresh, in ms. */
    public static final Flag<Long> INFO_CACHE_TTL = new Flag<Long>("INFO_CACHE_TTL", 60000L);
    /** Whether load timings are reported. */
    public static final Flag<Boolean> csiEnabled = new Flag<Boolean>("csiEnabled", false);
    /** Where load timings are reported. */
    public static final Flag<String> csiUrl = new Flag<String>("csiUrl", "");
    /** Which optional parts of the ad code are on, as the ad server is told. */
    public static final Flag<String> moduleMask = new Flag<String>("moduleMask", "");
    /** Whether crashes in the ad code are reported. */
    public static final Flag<Boolean> crashReporting = new Flag<Boolean>("crashReporting", false);
    /** Whether crash reports keep every frame, not only the ad code's own. */
    public static final Flag<Boolean> fullStackTraces = new Flag<Boolean>("fullStackTraces", false);
    /** The address of the ad server that ad requests go to; empty while none is set. */
    public static final Flag<String> adServerUrl = new Flag<String>("adServerUrl", "");
    /** Comma-separated ids of the experiments this device takes part in. */
    private static final Flag<String> notes = new Flag<String>("notes", "");

    static volatile SharedPreferences store;

    private Defaults2() {
    }

    /**
     * The experiment ids, in the order the store gives them; empty when it gives none.
     */
    public static List<String> getNotes() {
        String value = notes.get();
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : Arrays.asList(value.split(","));
    }

    public static final class Flag<T> {
        final String key;
        final T defaultValue;

        Flag(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            SharedPreferences prefs = store;
            if (prefs == null || !prefs.contains(key)) {
                return defaultValue;
            }
            Object value;
            if (defaultValue instanceof Boolean) {
                value = prefs.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Integer) {
                value = prefs.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                value = prefs.getLong(key, (Long) defaultValue);
            } else {
                value = prefs.getString(key, (String) defaultValue);
            }
            return (T) value;
        }
    }
}
