package app.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.analytics.internal.zzm;
import com.google.android.gms.analytics.internal.zzo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The values the analytics backend works by, read from the analytics flags ({@link StringTable}).
 * The system property {@code analytics.server} (scheme and host, e.g. http://127.0.0.1:8123)
 * points the hits at another collector than the flags name.
 */
public class AnalyticsConfig {
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private final Context context;
    private Boolean primaryProcess;

    AnalyticsConfig(Context context) {
        this.context = context;
    }

    /** Whether this code runs inside Play services rather than in an app. */
    public boolean isEnabled() {
        return PLAY_SERVICES_PACKAGE.equals(this.context.getPackageName());
    }

    /** Whether this process is the app's main process. */
    public boolean isPrimaryProcess() {
        if (this.primaryProcess == null) {
            String process = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
            this.primaryProcess = Boolean.valueOf(process == null
                    || process.equals(this.context.getApplicationInfo().processName));
        }
        return this.primaryProcess.booleanValue();
    }

    public boolean isServiceClientEnabled() {
        return StringTable.inputOnlyFlag.get().booleanValue();
    }

    public int getMaxStoredItems() {
        return StringTable.intSetting1.get().intValue();
    }

    public int getMaxRecordsPerQuery() {
        return StringTable.intSetting3.get().intValue();
    }

    public long getLocalDispatchMillis() {
        return StringTable.longSetting2.get().longValue();
    }

    public long getInitialDispatchMillis() {
        return StringTable.longSetting3.get().longValue();
    }

    public long getDispatchAlarmMillis() {
        return StringTable.longSetting6.get().longValue();
    }

    public long getMaxDispatchAlarmMillis() {
        return StringTable.longSetting7.get().longValue();
    }

    public int getMaxHitsPerDispatch() {
        return StringTable.intSetting4.get().intValue();
    }

    public int getMaxHitsPerBatch() {
        return StringTable.intSetting5.get().intValue();
    }

    private static String server() {
        return System.getProperty("analytics.server");
    }

    public String getBaseUrl() {
        String server = server();
        return server != null ? server : StringTable.textSetting2.get();
    }

    public String getSecureBaseUrl() {
        String server = server();
        return server != null ? server : StringTable.textSetting3.get();
    }

    public String getCollectPath() {
        return StringTable.textSetting4.get();
    }

    public String getBatchPath() {
        return StringTable.textSetting5.get();
    }

    public String getCollectUrl() {
        return getBaseUrl() + getCollectPath();
    }

    public String getSecureCollectUrl() {
        return getSecureBaseUrl() + getCollectPath();
    }

    public int getMaxGetLength() {
        return StringTable.intSetting6.get().intValue();
    }

    public zzm getBatchingStrategy() {
        try {
            return zzm.valueOf(StringTable.textSetting6.get());
        } catch (IllegalArgumentException e) {
            return zzm.zzNJ;
        }
    }

    public zzo getCompressionStrategy() {
        try {
            return zzo.valueOf(StringTable.textSetting7.get());
        } catch (IllegalArgumentException e) {
            return zzo.zzNQ;
        }
    }

    public int getMaxHitLength() {
        return StringTable.intSetting8.get().intValue();
    }

    public int getMaxPostLength() {
        return StringTable.intSetting9.get().intValue();
    }

    public int getMaxBatchLength() {
        return StringTable.intSetting10.get().intValue();
    }

    /** The response codes after which hits go one by one instead of in batches. */
    public Set<Integer> getFallbackResponseCodes() {
        String codes = StringTable.textSetting8.get();
        if (TextUtils.isEmpty(codes)) {
            return Collections.emptySet();
        }
        Set<Integer> result = new HashSet<>();
        for (String code : codes.split(",")) {
            try {
                result.add(Integer.valueOf(code.trim()));
            } catch (NumberFormatException e) {
                // A malformed entry is left out.
            }
        }
        return result;
    }

    public int getBatchRetryIntervalSeconds() {
        return StringTable.intSetting11.get().intValue();
    }

    public long getMonitorIntervalMillis() {
        return StringTable.longSetting8.get().longValue();
    }

    public int getConnectTimeout() {
        return StringTable.intSetting12.get().intValue();
    }

    public int getReadTimeout() {
        return StringTable.intSetting13.get().intValue();
    }

    public long getCampaignTimeLimit() {
        return StringTable.longSetting9.get().longValue();
    }

    public long getConnectDelay() {
        return StringTable.longSetting10.get().longValue();
    }

    public long getRetryInterval() {
        return StringTable.longSetting11.get().longValue();
    }

    public long getReconnectThrottleMillis() {
        return StringTable.longSetting14.get().longValue();
    }

    public long getSampleIntervalMs() {
        return StringTable.longSetting15.get().longValue();
    }

    /** The longest install campaign that is kept; a longer one is cut. */
    public int getMaxLength() {
        return getMaxHitLength();
    }

    public boolean isSplitDatabase() {
        return isEnabled();
    }

    public String getDatabaseName() {
        return "analytics_v4.db";
    }

    public String getSecondaryDatabaseName() {
        return "analytics_v4_remote.db";
    }
}
