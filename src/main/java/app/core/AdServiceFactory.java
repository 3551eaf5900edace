package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Helpers of the ad client: units, threads, the device id for test ads, the system bars.
 */
public class AdServiceFactory {
    private static final AdServiceFactory INSTANCE = new AdServiceFactory();

    public static AdServiceFactory getInstance() {
        return INSTANCE;
    }

    public int toPixels(Context context, int dp) {
        return toPixels(context.getResources().getDisplayMetrics(), dp);
    }

    public int toPixels(DisplayMetrics metrics, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public int pixelsToDp(Context context, int pixels) {
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The id a publisher names to get test ads on this device: the MD5 of the Android id, in
     * upper-case hex.
     */
    public String getAdvertisingId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "emulator";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes());
            return String.format(Locale.US, "%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Whether the ad module of Play services is on the device to build ad views remotely.
     */
    public boolean isAdsEnabled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean hasStatusBar(Context context) {
        return dimension(context, "status_bar_height") > 0;
    }

    public boolean hasNavigationBar(Context context) {
        return dimension(context, "navigation_bar_height") > 0;
    }

    public int getNavigationBarHeight(Context context) {
        return dimension(context, "navigation_bar_height");
    }

    private static int dimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
