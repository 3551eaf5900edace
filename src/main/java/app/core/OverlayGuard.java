package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.shared.FileFormatRecognizer;
import com.norsavia.taskreputation.OverlapActivityListener;
import com.norsavia.taskreputation.Verdict;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class OverlayGuard implements ScannerEventListener {

    private static final byte[] encodedData = {8, -75, -68, -79, 13, -10, 14, -3, -6, -5, -54, 69, -14, 15, 0, -11, 5, -7, 12, -69, 39, -2, -18, 6, -2, 26, -30, 2, 0, 2, 14, 0, 12, -12, -14, 15, 0, -11, 5, -7, 12, 15, 0, -1, 1, 3, 13, -10, 14, -3, -6, -5, -54, 66, -11, 13, -5, -4, 10, 0, -10, 6, -1, -64, 25, -2, 15, 11, -11, -19, 18, -8, 8, 20, -3, -69, 80, -15, 2, 8, -10, 6, -2, -23, 19, 12, -8, -69, 73, 10, -83, 78, 1, 5, -84, 83, -3, -11, -2, 6, -3, 3, -4, -1, 13, -10, 14, -3, -6, -5, -42, 45, -2, 15, -21, 22, -2, -18, 6, -2, -6, 20, 1, -19, 19, -1};

    private static int seedValue = 166;
    private static final String TAG = OverlayGuard.class.getSimpleName();

    private final WeakReference<Context> contextRef;
    private final String ownPackage;
    /**
     * Weak keys let collected activities drop out; the values are weak too, so a caller must keep
     * its own listener reachable.
     */
    private final WeakHashMap<Activity, WeakReference<OverlapActivityListener>> listenersByActivity;
    /**
     * Set after the first successful startWatching, so the accessibility handler is registered at
     * most once per guard.
     */
    private boolean trustedLoaded;
    private WindowCallbackProxy.FocusListener windowListener;
    /**
     * Filled once in the constructor with packages flagged FLAG_SYSTEM; packages installed later
     * are not added.
     */
    private Set<String> trustedPackages;

    /**
     * Written by FocusCallback and read then cleared by AccessibilityEventHandler, hence
     * package-private.
     */
    Activity pendingActivity;
    private AccessibilityEventListener accessibilityListener;
    /**
     * Replaced on each checkPackage call; onScanEvent writes into it, and its flags are read as
     * soon as scanFile returns, so events must arrive before then.
     */
    private ScanOutcome scanResult;

    static class ScanOutcome {
        private boolean malicious;
        private boolean trusted;
        private ScanOutcome() {}
    }

    private Context getContext() {
        return contextRef.get();
    }

    /**
     * Keeps only the application context, weakly, so the guard holds no activity; system packages
     * load last because loadSystemPackages reads contextRef.
     */
    public OverlayGuard(Context context) {
        context = context.getApplicationContext();
        windowListener = new FocusCallback(this);
        accessibilityListener = new AccessibilityEventHandler(this);
        ownPackage = context.getPackageName();
        contextRef = new WeakReference<>(context);
        listenersByActivity = new WeakHashMap<>();
        loadSystemPackages();
    }

    @Override
    public int onScanEvent(int eventType, int eventParam, ThreatInfo info, ThreatType type) {
        // Type 1 marks the file malicious; type 2 marks it trusted only for a ThreatRecord about
        // an APK file whose object name is recognised as an APK. Other types are ignored, and 0 is
        // returned in every case.
        if (eventType == 1) {
            this.scanResult.malicious = true;
        } else {
            if (eventType == 2) {
                if (info instanceof ThreatRecord) {
                    ThreatRecord thr = (ThreatRecord) info;
                    if (thr.isApkFile()) {
                        String objectName = thr.getObjectName();
                        if (FileFormatRecognizer.isApk(objectName)) {
                            this.scanResult.trusted = true;
                        }
                    }
                }

            }
        }
        return 0;
    }

    public Verdict checkPackageName(String packageName) {
        // Null or empty names are rejected; the name is lowercased before checkPackage compares it
        // with this app's package and the system set.
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException(decodeString(-encodedData[2], encodedData[23],
                    encodedData[14]));
        }
        return this.checkPackage(packageName.toLowerCase());
    }

    void checkActivityOverlay(Activity activity) {
        Context context = this.getContext();
        // Nothing happens once the context is gone. Unless the early permission return or a
        // SecurityException occurs, the status ends as OK.
        if (context != null) {
            try {
                final int v = Build.VERSION.SDK_INT;
                // On API 19 and lower this process must hold a permission; without it the status
                // becomes InsufficientPermission and no check is made.
                if (v <= 19) {
                    int check = context.checkCallingOrSelfPermission(
                            decodeString(seedValue >>> 2, encodedData[58], encodedData[44]));
                    if (check != 0) {
                        SdkCore.getInstance().getSdkOptions().setTaskReputationStatus(
                                ComponentStatus.InsufficientPermission);
                        return;
                    }
                }
                ForegroundAppDetector.AppInfo app =
                        ForegroundAppDetector.getCurrentApp(context);
                // A null app, or this app's own package in front, means no overlap, so no listener
                // is called.
                if (app != null && !ownPackage.equals(app.packageName)) {
                    WeakReference<OverlapActivityListener> ref =
                            listenersByActivity.get(activity);
                    OverlapActivityListener listener = ref.get();
                    if (listener != null) {
                        listener.onOverlapActivity(app.packageName, app.className);
                    }
                }
                SdkCore.getInstance().getSdkOptions().setTaskReputationStatus(ComponentStatus.OK);
            } catch (SecurityException ex) {
                SdkCore.getInstance().getSdkOptions().setTaskReputationStatus(
                        ComponentStatus.InsufficientPermission);
            }
        }
    }

    @TargetApi(21)
    public static boolean isAppOpAllowed(Context context) {
        // Returns false on API 19 and lower; above that, true only when AppOpsManager reports
        // MODE_ALLOWED for this uid and package.
        if (Build.VERSION.SDK_INT > 19) {
            int seedVal = 125 & seedValue;
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(
                    decodeString(seedVal, seedVal - 4, encodedData[44]));
            int mode = appOpsManager.checkOp(
                    decodeString(99, encodedData[13], encodedData[44]),
                    android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return false;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int shift, int delta, int seed) {
        // The key starts at 84 + 13 × seed and then adds each table byte, read from index shift +
        // 5 onward; the buffer holds 38 − delta bytes, and the result is interned.
        int key = 84 + (seed * 13);
        int index = 0;
        int bufferSize = 38 - delta;
        int n = shift + 4;
        byte[] encoded = encodedData;
        byte[] buffer = new byte[bufferSize];
        if (encoded == null) {
            key += n;
        }

        while (true) {
            buffer[index++] = (byte) key;
            n++;
            if (index == buffer.length) {
                return new String(buffer, 0).intern();
            }
            key = key + encoded[n];
        }
    }

    private void loadSystemPackages() {
        trustedPackages = new HashSet<>();
        Context context = getContext();
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            // getInstalledPackages(0) is called once per guard; an unreachable context leaves the
            // set empty, so no package gets System.
            List<PackageInfo> packages = manager.getInstalledPackages(0);
            for (PackageInfo info : packages) {
                ApplicationInfo appInfo = info.applicationInfo;
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    trustedPackages.add(info.packageName);
                }
            }
        }
    }

    public static void openSettings(Context context) {
        if (Build.VERSION.SDK_INT > 19) {
            // Acts only above API 19; if no activity handles the intent, the exception is
            // swallowed and the caller sees nothing.
            Intent intent = new Intent(decodeString(
                    encodedData[43], encodedData[14],encodedData[44]));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                //ignore
            }
        }
    }

    /**
     * Returns the installed APK's sourceDir, or an empty string when the context is gone or the
     * package is not installed; checkPackage maps empty to Unknown.
     */
    private String getApkPath(String pkgName) {
        Context context = getContext();
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(pkgName, 0);
                if (info != null) {
                    return info.applicationInfo.sourceDir; //APK file full path
                }
            } catch (PackageManager.NameNotFoundException er) {
                //nothing to do
            }
        }
        return "";
    }

    /**
     * Checks run in order: own package, system set, APK path, then a scan. Example: if a scan
     * raises both a type 1 and a type 2 event, the result is Untrusted, because malicious is
     * tested before trusted.
     */
    private Verdict checkPackage(String packageName) {
        if (ownPackage.equals(packageName)) {
            return Verdict.Trusted;
        }
        if (trustedPackages.contains(packageName)) {
            return Verdict.System;
        }
        String path = getApkPath(packageName);
        if (path.isEmpty()) {
            return Verdict.Unknown;
        }
        this.scanResult = new ScanOutcome();
        Antivirus antivirus = AntivirusInstance.getInstance();
        // The guard passes itself as listener, so onScanEvent fills the fresh scanResult made just
        // above.
        antivirus.createScanner().scanFile(path, 1026, 2, this, true);
        if (this.scanResult.malicious) {
            return Verdict.Untrusted;
        }
        if (this.scanResult.trusted) {
            return Verdict.Trusted;
        }
        return Verdict.Unknown;
    }

    public void stopWatching(Activity activity) {
        // Activities that are not watched are ignored; removing the last one sets the status to
        // Off.
        if (this.listenersByActivity.containsKey(activity)) {
            WindowCallbackProxy.clearCallback(activity);
            this.listenersByActivity.remove(activity);
            if (this.listenersByActivity.isEmpty()) {
                SdkCore.getInstance().getSdkOptions().setTaskReputationStatus(ComponentStatus.Off);
            }
        }
    }

    /**
     * Returns true only when a new activity was added. The proxy is installed first, so a
     * NoSuchMethodException leaves the activity untracked and returns false.
     */
    public boolean startWatching(Activity activity, OverlapActivityListener listener) {
        boolean started = false;
        if (!this.listenersByActivity.containsKey(activity)) {
            try {
                WindowCallbackProxy.installCallback(activity, this.windowListener);
                // On the first successful watch only, isForeground is called with its result
                // unused, and the accessibility listener is registered.
                if (!this.trustedLoaded) {
                    ForegroundAppDetector.isForeground(this.contextRef.get());
                    AccessibilityHandlerRegistry registry =
                            AccessibilityHandlerRegistry.getInstance(this.contextRef.get());
                    registry.registerHandler(
                            AccessibilityHandlerType.Task_Reputation, this.accessibilityListener);
                    this.trustedLoaded = true;
                }
                // The listener is held weakly, so if the caller drops it, later overlap checks
                // find no listener to call.
                this.listenersByActivity.put(activity, new WeakReference<>(listener));
                SdkCore.getInstance().getSdkOptions().setTaskReputationStatus(ComponentStatus.OK);
                started = true;
            } catch (NoSuchMethodException ex) {
                //ignore
            }
        }
        return started;
    }
}
