package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipFile;

/**
 * Static device helpers: wake locks, free space, the app version, a hashed device id and quiet
 * stream handling.
 */
public final class DeviceIdentity {

    private DeviceIdentity() {
    }

    /**
     * Acquires a new partial wake lock under the given tag; release it with releaseWakeLock.
     */
    public static PowerManager.WakeLock acquireWakeLock(Context context, String tag) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        wakeLock.acquire();
        return wakeLock;
    }

    /**
     * A null lock or one no longer held is left alone.
     */
    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        StreamUtils.closeQuietly(closeable);
    }

    public static void closeZipQuietly(ZipFile zipFile) {
        StreamUtils.closeQuietly(zipFile);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        StreamUtils.copy(in, out);
    }

    /**
     * Bytes available to the app on the file system holding path.
     */
    public static long getAvailableSpace(String path) {
        return new StatFs(path).getAvailableBytes();
    }

    /**
     * The versionName of the calling package, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 32 hex digits: the MD5 of the device's ANDROID_ID (of "" when it has none).
     */
    public static String getHashedFallbackId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((androidId != null ? androidId : "").getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
