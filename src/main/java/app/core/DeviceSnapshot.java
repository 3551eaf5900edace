package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.Locale;

/**
 * The state of the device when an ad is requested: sound, network, phone, battery, screen and
 * locale.
 */
public final class DeviceSnapshot {
    public final int audioMode;
    public final boolean hasMapApp;
    public final boolean hasSecondIntentHandler;
    public final String networkOperator;
    public final String countryCode;
    public final boolean checkPassed;
    public final boolean moduleStatus;
    public final boolean musicActive;
    public final boolean speakerphoneOn;
    public final String languageCode;
    public final String storeAppInfo;
    public final int musicVolume;
    public final int activeNetworkType;
    public final int networkType;
    public final int phoneType;
    public final int ringerMode;
    public final int ringVolume;
    public final String buildFingerprint;
    public final boolean charging;
    public final double batteryLevel;
    public final int detailedNetworkState;
    public final boolean networkMetered;
    public final float screenDensity;
    public final int screenWidth;
    public final int screenHeight;

    DeviceSnapshot(DeviceInfoBuilder b) {
        audioMode = b.audioMode;
        hasMapApp = b.hasMapApp;
        hasSecondIntentHandler = b.hasSecondIntentHandler;
        networkOperator = b.networkOperator;
        countryCode = b.countryCode;
        checkPassed = b.checkPassed;
        moduleStatus = b.moduleStatus;
        musicActive = b.musicActive;
        speakerphoneOn = b.speakerphoneOn;
        languageCode = b.languageCode;
        storeAppInfo = b.storeAppInfo;
        musicVolume = b.musicVolume;
        activeNetworkType = b.activeNetworkType;
        networkType = b.networkType;
        phoneType = b.phoneType;
        ringerMode = b.ringerMode;
        ringVolume = b.ringVolume;
        buildFingerprint = b.buildFingerprint;
        charging = b.charging;
        batteryLevel = b.batteryLevel;
        detailedNetworkState = b.detailedNetworkState;
        networkMetered = b.networkMetered;
        screenDensity = b.screenDensity;
        screenWidth = b.screenWidth;
        screenHeight = b.screenHeight;
    }

    /**
     * Reads the device. A previous snapshot, when given, supplies the facts that take long to
     * read (the apps that handle map and web links, the store app).
     */
    public static final class DeviceInfoBuilder {
        int audioMode;
        boolean hasMapApp;
        boolean hasSecondIntentHandler;
        String networkOperator;
        String countryCode;
        boolean checkPassed;
        boolean moduleStatus;
        boolean musicActive;
        boolean speakerphoneOn;
        String languageCode;
        String storeAppInfo;
        int musicVolume;
        int activeNetworkType = -2;
        int networkType;
        int phoneType;
        int ringerMode;
        int ringVolume;
        String buildFingerprint;
        boolean charging;
        double batteryLevel = -1;
        int detailedNetworkState = -1;
        boolean networkMetered;
        float screenDensity;
        int screenWidth;
        int screenHeight;

        public DeviceInfoBuilder(Context context) {
            PackageManager pm = context.getPackageManager();
            hasMapApp = canHandle(pm, "geo:0,0?q=donuts");
            hasSecondIntentHandler = countHandlers(pm, "http://www.example.com") > 1;
            storeAppInfo = null;
            read(context);
        }

        public DeviceInfoBuilder(Context context, DeviceSnapshot previous) {
            hasMapApp = previous.hasMapApp;
            hasSecondIntentHandler = previous.hasSecondIntentHandler;
            storeAppInfo = previous.storeAppInfo;
            read(context);
        }

        private void read(Context context) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                audioMode = audio.getMode();
                musicActive = audio.isMusicActive();
                speakerphoneOn = audio.isSpeakerphoneOn();
                musicVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                ringerMode = audio.getRingerMode();
                ringVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
            }
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phone != null) {
                networkOperator = phone.getNetworkOperator();
                countryCode = phone.getNetworkCountryIso();
                phoneType = phone.getPhoneType();
            }
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo active = connectivity.getActiveNetworkInfo();
                if (active != null) {
                    activeNetworkType = active.getType();
                    networkType = active.getSubtype();
                    detailedNetworkState = active.getDetailedState().ordinal();
                } else {
                    activeNetworkType = -1;
                }
                networkMetered = connectivity.isActiveNetworkMetered();
            }
            languageCode = Locale.getDefault().getLanguage();
            buildFingerprint = Build.FINGERPRINT;
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                batteryLevel = level >= 0 && scale > 0 ? level / (double) scale : -1;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenDensity = metrics.density;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        private static boolean canHandle(PackageManager pm, String uri) {
            return countHandlers(pm, uri) > 0;
        }

        private static int countHandlers(PackageManager pm, String uri) {
            List<ResolveInfo> handlers = pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0);
            return handlers == null ? 0 : handlers.size();
        }

        public DeviceSnapshot build() {
            return new DeviceSnapshot(this);
        }
    }
}
