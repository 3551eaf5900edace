package app.core;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The device's fields that a tracker's hits carry: the user's language and the screen's size.
 */
public class DeviceSettings {
    private final Context context;

    DeviceSettings(Context context) {
        this.context = context;
    }

    public DeviceSettings getConfig() {
        return this;
    }

    /** The user's language, e.g. en-us. */
    public String getAppId() {
        Locale locale = Locale.getDefault();
        return CommonUtils.localeToTag(locale);
    }

    /** The screen's size in pixels, e.g. 480x800. */
    public String getDeviceId() {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
