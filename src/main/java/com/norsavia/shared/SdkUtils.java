package com.norsavia.shared;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.norsavia.antivirus.ThreatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Package manager helpers of the SDK.
 */
public final class SdkUtils {
    private SdkUtils() {
    }

    /**
     * Sets up the SDK's loggers with the Java side's and the native side's log names; the start
     * passes empty names, which keep the defaults. The Java side logs through Logger2, whose name
     * is fixed, and the native side's logger belongs to the engine, so nothing changes here.
     */
    public static void initLoggers(String javaName, String nativeName) {
    }

    /**
     * Ends the processes of this application that an earlier start left running beside the current
     * one (the engine of a previous run); the current process is kept.
     */
    public static void killParasiteProcesses() {
        Context context = com.evvania.kmsshared.KMSApplication.getAppContext();
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes == null) {
            return;
        }
        int self = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid != self && process.uid == uid) {
                android.os.Process.killProcess(process.pid);
            }
        }
    }

    public static boolean isPackageExisted(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return the package as statistics name it: its name and version, "name:versionName:versionCode"
     */
    public static String getPackageStringForStatistics(PackageInfo info) {
        return info.packageName + ':' + info.versionName + ':' + info.versionCode;
    }

    /**
     * @return a list the caller may change
     */
    public static List<ApplicationInfo> getInstalledApplications(Context context, int flags) {
        return new ArrayList<>(context.getPackageManager().getInstalledApplications(flags));
    }

    /**
     * @return the signatures of the threat's installed application or package file, or null
     */
    public static Signature[] getSignatures(Context context, ThreatInfo threatInfo) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        if (threatInfo.isApplication()) {
            try {
                info = pm.getPackageInfo(threatInfo.getPackageName(), PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        } else if (threatInfo.getFileFullPath() != null) {
            info = pm.getPackageArchiveInfo(threatInfo.getFileFullPath(), PackageManager.GET_SIGNATURES);
        }
        return info == null ? null : info.signatures;
    }

    /**
     * @return true when one of the signatures is one of the trusted ones
     */
    public static boolean checkApkSignaturesTrusted(Signature[] signatures, Signature[] trusted) {
        if (signatures != null && trusted != null) {
            for (Signature signature : signatures) {
                for (Signature one : trusted) {
                    if (signature.equals(one)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean checkApkCertificateTrusted(Context context, ThreatInfo threatInfo, Signature[] trusted) {
        return checkApkSignaturesTrusted(getSignatures(context, threatInfo), trusted);
    }

    /** The kind of device, which the Wi-Fi statistics tell by its ordinal. */
    public enum DeviceType {
        Phone,
        Tablet
    }

    /** A device with a large screen or more is a tablet. */
    public static DeviceType getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? DeviceType.Tablet : DeviceType.Phone;
    }

    /** The inode of the file at the path; 0 when it cannot be read. */
    public static long getFileINode(String path) {
        try {
            return android.system.Os.stat(path).st_ino;
        } catch (android.system.ErrnoException e) {
            return 0;
        }
    }
}
