package app.core;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the reporter of load timings needs: where to send them, under which client version, and
 * the tags that go with every report.
 */
public class DeviceInfoCollector {
    private final Context context;
    private final String clientVersion;

    public DeviceInfoCollector(Context context, String clientVersion) {
        this.context = context;
        this.clientVersion = clientVersion;
    }

    public boolean isEnabled() {
        return Defaults2.csiEnabled.get();
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return clientVersion;
    }

    /** The address reports go to. */
    public String getBuildTag() {
        return Defaults2.csiUrl.get();
    }

    public Map<String, String> getInfo() {
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("os", Build.VERSION.RELEASE);
        info.put("api", String.valueOf(Build.VERSION.SDK_INT));
        info.put("device", AdLogger.getRequestFactory().getDeviceName());
        info.put("appid", context.getPackageName());
        info.put("js", clientVersion);
        return info;
    }
}
