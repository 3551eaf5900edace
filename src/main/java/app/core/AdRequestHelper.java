package app.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.List;

/**
 * One ad request as the ad server gets it: the publisher's request, the slot and the app and
 * device facts, built from an Info when the request is sent.
 */
public final class AdRequestHelper {
    /** Which of the fields the request carries; the later fields need a higher level. */
    public final int level;
    public final ParcelData2 callback;
    public final AdSizeParcel adSize;
    /** The ad unit. */
    public final String format;
    public final ApplicationInfo applicationInfo;
    public final PackageInfo packageInfo;
    public final String requestId;
    public final String sessionToken;
    public final ClientConfig2 clientInfo;
    public final Bundle extraBundle;
    public final List<String> assetNames;
    public final ResultHolder2 adTemplate;
    public final int trackingLevel;
    public final String trackingId;
    public final boolean trackingEnabled;
    public final List<String> trackingNotes;
    public final boolean isTest;
    public final String appVersion;
    public final String advertisingId;
    public final boolean limitAdTracking;
    public final float screenDensity;
    public final int screenWidth;
    public final int screenHeight;
    public final String batteryInfo;
    public final boolean charging;
    public final boolean networkMetered;
    public final Bundle colorInfo;
    public final String sdkBuild;
    /** When the request was sent, in ms since the epoch; -1 when not known. */
    public final long requestTime;

    public AdRequestHelper(Info info, String requestId, long requestTime) {
        this.level = info.level;
        this.callback = info.request;
        this.adSize = info.adSize;
        this.format = info.adUnit;
        this.applicationInfo = info.applicationInfo;
        this.packageInfo = info.packageInfo;
        this.requestId = requestId;
        this.sessionToken = info.sessionToken;
        this.clientInfo = info.config;
        this.extraBundle = info.extraBundle;
        this.assetNames = info.assetNames;
        this.adTemplate = info.adTemplate;
        this.trackingLevel = info.trackingLevel;
        this.trackingId = info.trackingId;
        this.trackingEnabled = info.trackingEnabled;
        this.trackingNotes = info.trackingNotes;
        this.isTest = info.isTest;
        this.appVersion = info.appVersion;
        this.advertisingId = info.advertisingId;
        this.limitAdTracking = info.limitAdTracking;
        this.screenDensity = info.screenDensity;
        this.screenWidth = info.screenWidth;
        this.screenHeight = info.screenHeight;
        this.batteryInfo = info.batteryInfo;
        this.charging = info.charging;
        this.networkMetered = info.networkMetered;
        this.colorInfo = info.colorInfo;
        this.sdkBuild = info.sdkBuild;
        this.requestTime = requestTime;
    }

    /**
     * The facts of a request as the ad manager gathers them before sending.
     */
    public static final class Info {
        public int level = 7;
        public ParcelData2 request;
        public AdSizeParcel adSize;
        public String adUnit;
        public ApplicationInfo applicationInfo;
        public PackageInfo packageInfo;
        public String sessionToken;
        public ClientConfig2 config;
        public Bundle extraBundle;
        public List<String> assetNames;
        public ResultHolder2 adTemplate;
        public int trackingLevel;
        public String trackingId;
        public boolean trackingEnabled;
        public List<String> trackingNotes;
        public boolean isTest;
        public String appVersion;
        public String advertisingId;
        public boolean limitAdTracking;
        public float screenDensity;
        public int screenWidth;
        public int screenHeight;
        public String batteryInfo;
        public boolean charging;
        public boolean networkMetered;
        public Bundle colorInfo;
        public String sdkBuild;
    }
}
