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
 * Device helpers of the scanning SDK: wake locks, free space, the application version, an
 * identifier for devices without a better one, and stream helpers.
 */
public final class DeviceIdentity {
    private DeviceIdentity() {
    }

    /**
     * A partial wake lock, already held, that keeps the CPU running until releaseWakeLock.
     */
    public static PowerManager.WakeLock acquireWakeLock(Context context, String tag) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        wakeLock.acquire();
        return wakeLock;
    }

    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils2.closeQuietly(closeable);
    }

    public static void closeZipQuietly(ZipFile zipFile) {
        IoUtils2.closeQuietly(zipFile);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        IoUtils2.copy(in, out);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Bytes free for applications on the file system that holds the path.
     */
    public static long getAvailableSpace(String path) {
        StatFs statFs = new StatFs(path);
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /**
     * The MD5 of the Android id, in hex: 32 digits, the length UpdateInfo.computeChecksum needs, so
     * the id itself is not sent.
     */
    public static String getHashedFallbackId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(androidId);
        }
    }
}
