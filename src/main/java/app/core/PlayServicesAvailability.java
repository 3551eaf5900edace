/*
 * Decides whether a service package, whose name and every other literal here are rebuilt at run
 * time by decodeString from encodedStrings, is installed, correctly signed, new enough and
 * enabled, and reports the result as an integer status code. isGooglePlayServicesAvailable drives
 * the main path: it first has checkPackageMetaData confirm that the host app's manifest value
 * equals sdkVersion. It then checks signatures through SignatureVerifier, compares versions
 * through VersionUtils and finally reads the enabled flag. Failures surface either through
 * showErrorDialog, which builds a dialog in createErrorDialog and hosts it with
 * showDialogFragment, or as exceptions from assertGooglePlayServicesAvailable. The lookup caches
 * are static, shared by all callers in the process and guarded by one lock.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import android.support.v4.app.FragmentActivity;

public final class PlayServicesAvailability {
    /**
     * Returns ApplicationInfo.name when it is non-empty. Otherwise it starts from the package name
     * and replaces it with the package manager's label for this package, keeping the package name
     * if that lookup throws NameNotFoundException.
     */
    public static String getAppName(Context context) {
        String str = context.getApplicationInfo().name;
        if (TextUtils.isEmpty(str)) {
            str = context.getPackageName();
            PackageManager applicationContext = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = applicationContext.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException unused) {
            }
            if (applicationInfo != null) {
                str = applicationContext.getApplicationLabel(applicationInfo).toString();
            }
        }
        return str;
    }

    /**
     * Returns null when the status code is 0, which showErrorDialog reads as nothing to show.
     * Otherwise it picks the message, the optional title and the optional button text for the
     * code. The button starts the resolution intent through a ResolutionClickListener with request
     * code i2, bound to the fragment when one is given and to the activity otherwise.
     */
    private static Dialog createErrorDialog(int i, Activity activity, Fragment fragment, int i2, DialogInterface.OnCancelListener onCancelListener) {
        if (i == 0) {
            return null;
        }
        // On a wear device, code 2 is remapped to 42 before any text or intent is looked up, so
        // the message, button and intent all follow code 42.
        if (VersionUtils.isWearDevice(activity) && i == 2) {
            i = 42;
        }
        AlertDialog.Builder builder = null;
        // The builder gets theme id 5 only when the flag is on and the entry name of the current
        // alertDialogTheme equals the built string. In every other case it stays null and the
        // default builder below is used.
        if (FeatureFlags.isAlertThemeEnabled()) {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, typedValue, true);
            String resourceEntryName = activity.getResources().getResourceEntryName(typedValue.resourceId);
            if (decodeString(encodedStrings[142], encodedStrings[326], 451).equals(resourceEntryName)) {
                builder = new AlertDialog.Builder(activity, 5);
            }
        }
        if (builder == null) {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setMessage(PlayServicesErrorMessages.getMessage(activity, i, getAppName(activity)));
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }
        // The intent may be null. The listener is built anyway, but the button that uses it is
        // only added when getButtonText returns non-null text.
        Intent resolutionIntent = Clock.getInstance().getResolutionIntent(activity, i, decodeString(encodedStrings[5], encodedStrings[437], 209));
        ResolutionClickListener resolutionClickListener = fragment == null
                ? new ResolutionClickListener(activity, resolutionIntent, i2)
                : new ResolutionClickListener(fragment, resolutionIntent, i2);
        String buttonText = PlayServicesErrorMessages.getButtonText(activity, i);
        if (buttonText != null) {
            builder.setPositiveButton(buttonText, resolutionClickListener);
        }
        String title = PlayServicesErrorMessages.getTitle(activity, i);
        if (title != null) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /**
     * Fixed at 8115000 by getSdkVersion. checkPackageMetaData requires the host manifest value to
     * equal it exactly, and isGooglePlayServicesAvailable compares the installed version against
     * its normalized form.
     */
    @Deprecated
    public static final int sdkVersion = getSdkVersion();
    /**
     * Set by the first cancelNotification call and never cleared in this class, so later calls
     * return without touching NotificationManager.
     */
    static final AtomicBoolean notificationCancelled = new AtomicBoolean();
    /**
     * Guards cachedPackageName, cachedMetaDataValue and cachedPackageCheck, which are read and
     * written only inside blocks synchronized on it.
     */
    private static final Object lock = new Object();
    /**
     * Holds the first package name seen by checkPackageMetaData. It is assigned before the
     * meta-data lookup, so a failed lookup is not retried on later calls.
     */
    private static String cachedPackageName = null;
    private static Integer cachedMetaDataValue = null;
    private static final AtomicBoolean packageNameChecked = new AtomicBoolean();
    /**
     * When overrideBuildCheck is true, isUserBuild returns overrideBuildResult instead of
     * comparing Build.TYPE.
     */
    public static boolean overrideBuildCheck = false;
    public static boolean overrideBuildResult = false;

    // Reads the version from the app's manifest meta-data once per package and checks it against sdkVersion.
    private static void checkPackageMetaData(Context context) {
        Integer metaDataValue;
        if (packageNameChecked.get()) {
            return;
        }
        // The first call records the package name and reads meta-data with flag 128
        // (GET_META_DATA). Bundle.getInt returns 0 for a missing key, so a bundle without the key
        // caches 0 and later fails the equality check, while a null bundle caches null.
        synchronized (lock) {
            if (cachedPackageName == null) {
                cachedPackageName = context.getPackageName();
                try {
                    Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
                    cachedMetaDataValue = bundle != null ? Integer.valueOf(bundle.getInt(decodeString(encodedStrings[231] - 1, encodedStrings[119], 1040))) : null;
                } catch (PackageManager.NameNotFoundException e) {
                    // After this log the cached value stays null, so this call and every later one
                    // end in the IllegalStateException below.
                    Log.wtf(decodeString(encodedStrings[9], -encodedStrings[1254], 209), decodeString(-encodedStrings[12], encodedStrings[326], 1382), e);
                }
            } else if (!cachedPackageName.equals(context.getPackageName())) {
                // A later call from a context with a different package name is rejected rather
                // than reusing the first package's cached value.
                throw new IllegalArgumentException(decodeString(127, encodedStrings[374], 1069) + cachedPackageName + decodeString(encodedStrings[231] - 1, encodedStrings[8], 1008) + context.getPackageName() + decodeString(encodedStrings[54], encodedStrings[8], 312));
            }
            // The value is copied out under the lock so the checks below run without holding it.
            metaDataValue = cachedMetaDataValue;
        }
        if (metaDataValue == null) {
            throw new IllegalStateException(decodeString(266, encodedStrings[548], 543));
        }
        // Requires exact equality: a manifest value of 8114000, or 0 from a missing key, both
        // throw, with a message that includes sdkVersion and the value found.
        if (metaDataValue.intValue() != sdkVersion) {
            throw new IllegalStateException(decodeString(92, encodedStrings[326], 341) + sdkVersion
                    + decodeString(encodedStrings[24], encodedStrings[5], encodedStrings[5] | 0x4bc)
                    + decodeString(encodedStrings[18], encodedStrings[5], encodedStrings[5] | 0x4b6) + metaDataValue
                    + decodeString(encodedStrings[325], encodedStrings[44], 230)
                    + decodeString(-encodedStrings[120], encodedStrings[5], encodedStrings[5] | 0x329)
                    + decodeString(-encodedStrings[10], encodedStrings[5], encodedStrings[5] | 0x139)
                    + decodeString(encodedStrings[231] - 1, encodedStrings[119], 1040)
                    + decodeString(encodedStrings[467], encodedStrings[76], encodedStrings[76] | 0x58));
        }
    }

    private static int getSdkVersion() {
        return 8115000;
    }

    public static Resources getGmsResources(Context context) {
        try {
            // Returns null when the named package is not installed, so callers must handle null.
            return context.getPackageManager().getResourcesForApplication(decodeString(encodedStrings[9], encodedStrings[119], 903));
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    public static Context createGmsContext(Context context) {
        try {
            // Flag value 3 combines CONTEXT_INCLUDE_CODE and CONTEXT_IGNORE_SECURITY. The method
            // returns null when the package is not installed.
            return context.createPackageContext(decodeString(encodedStrings[9], encodedStrings[119], 903), 3);
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    public static boolean hasRestrictedUserSettings(Context context) {
        // True only when the flag allows restrictions and this package's restriction bundle holds,
        // under the built key, a string equal to the built value. A null bundle or a missing key
        // gives false, because getString then returns null and equals fails.
        if (FeatureFlags.isRestrictionsSupported()) {
            Bundle applicationRestrictions = ((UserManager) context.getSystemService(decodeString(encodedStrings[24],
                    encodedStrings[240], 1406))).getApplicationRestrictions(context.getPackageName());
            if (applicationRestrictions != null && decodeString(encodedStrings[24], encodedStrings[55], 1037)
                    .equals(applicationRestrictions.getString(decodeString(encodedStrings[142], encodedStrings[213], 147)))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRequiredSystemFeature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The installer flag is tested first, so the package manager is only asked about the
        // feature when the flag is on.
        return FeatureFlags.isInstallerEnabled()
                && packageManager.hasSystemFeature(decodeString(encodedStrings[140], encodedStrings[119], encodedStrings[58]));
    }

    public static void showDialogFragment(Activity activity, DialogInterface.OnCancelListener onCancelListener, String str, Dialog dialog) {
        // FragmentActivity takes priority over the framework fragment manager. With neither path
        // available, this throws instead of showing nothing.
        if (activity instanceof FragmentActivity) {
            android.support.v4.app.FragmentManager dialogListener = ((FragmentActivity) activity).getSupportFragmentManager();
            CancelableDialogFragment.newInstance(dialog, onCancelListener).show(dialogListener, str);
            return;
        }
        if (FeatureFlags.isFragmentSupported()) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            DialogHolderFragment.newInstance(dialog, onCancelListener).show(fragmentManager, str);
            return;
        }
        throw new RuntimeException(decodeString(encodedStrings[109], encodedStrings[326], 468));
    }

    public static boolean uidHasPackageName(Context context, int i, String str) {
        // With app ops available, checkPackage throws SecurityException when the uid does not own
        // the package, and that becomes false. Otherwise the uid's package list is scanned for an
        // exact match.
        if (FeatureFlags.isAppOpsEnabled()) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(decodeString(encodedStrings[87], encodedStrings[316], encodedStrings[316] | 0xb8));
            try {
                appOpsManager.checkPackage(i, str);
                return true;
            } catch (SecurityException unused) {
                return false;
            }
        }
        String[] packagesForUid = context.getPackageManager().getPackagesForUid(i);
        // A null name or a uid with no packages yields false. For uid packages {"a", "b"} and name
        // "b", the loop returns true at index 1.
        if (str != null && packagesForUid != null) {
            for (int i2 = 0; i2 < packagesForUid.length; i2++) {
                if (str.equals(packagesForUid[i2])) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isGoogleSignedUid(Context context, int i) {
        // Ownership is checked first, so the signature lookup runs only when the uid actually owns
        // the package.
        return uidHasPackageName(context, i, decodeString(encodedStrings[9], encodedStrings[119], 903))
                && isPackageGoogleSigned(context.getPackageManager(), decodeString(encodedStrings[9], encodedStrings[119], 903));
    }

    // Rebuilds a string from the running deltas stored in encodedStrings.
    private static String decodeString(int length, int start, int offset) {
        // Produces length + 1 bytes. The first byte is start + 32, and each later byte subtracts
        // the table byte at the next position, beginning at offset + 5. With start 72 the first
        // byte is 104, and a table byte of -1 would make the next one 105. The value is an int
        // cast to byte, so it wraps modulo 256.
        int size = length + 1;
        int position = offset + 4;
        byte[] data = encodedStrings;
        int index = 0;
        int value = start + 32;
        byte[] result = new byte[size];
        if (data == null) {
            value += -position;
        }
        while (true) {
            result[index++] = (byte) value;
            position++;
            if (index == size) {
                // With a high byte of 0, the String(byte[], int) constructor maps each byte to a
                // char in 0 to 255. intern makes repeated calls share one instance.
                return new String(result, 0).intern();
            }
            value += -data[position];
        }
    }

    public static boolean isSignedOrDebugBuild(PackageManager packageManager) {
        // True when the service package matches the signature set, or when Build.TYPE differs from
        // the built string.
        return isPlayServicesGoogleSigned(packageManager) || !isUserBuild();
    }

    @Deprecated
    public static boolean isPackageGoogleSigned(PackageManager packageManager, String str) {
        return SignatureVerifier.getInstance().isTrusted(packageManager, str);
    }

    /**
     * Compares the built string with Build.TYPE using exact, case-sensitive equals.
     */
    public static boolean isUserBuild() {
        if (overrideBuildCheck) {
            return overrideBuildResult;
        }
        return decodeString(encodedStrings[24], encodedStrings[240], 1406).equals(Build.TYPE);
    }

    /**
     * Three-state cache for isPlayServicesGoogleSigned: -1 means not computed, 1 means matched,
     * and 0 means no match or package missing. It is never reset in this class, so a later install
     * or update is not reflected.
     */
    private static int cachedPackageCheck = -1;

    @Deprecated
    public static boolean isUserRecoverableError(int i) {
        // Exactly the codes 1, 2, 3 and 9 give true, which are the failure codes
        // isGooglePlayServicesAvailable returns. Any other value, including 0, gives false.
        switch (i) {
            case 1:
            case 2:
            case 3:
            case 9:
                return true;
            default:
                return false;
        }
    }

    @Deprecated
    public static boolean isServiceUpdatingOrMissing(Context context, int i) {
        // Code 18 always counts. Code 1 counts only when the service package has an install
        // session or an enabled installed copy, and all other codes give false.
        if (i == 18) {
            return true;
        }
        if (i == 1) {
            return isGooglePlayStoreInstalled(context, decodeString(encodedStrings[9], encodedStrings[119], 903));
        }
        return false;
    }

    static boolean isGooglePlayStoreInstalled(Context context, String str) {
        PackageInstaller.SessionInfo sessionInfo;
        // An active installer session for the package returns true before restrictions or
        // installed state are checked.
        if (FeatureFlags.isInstallerEnabled()) {
            Iterator<PackageInstaller.SessionInfo> iterator = context.getPackageManager().getPackageInstaller().getAllSessions().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    sessionInfo = iterator.next();
                    if (str.equals(sessionInfo.getAppPackageName())) {
                        break;
                    }
                } else {
                    sessionInfo = null;
                    break;
                }
            }
            if (sessionInfo != null) {
                return true;
            }
        }
        // When user restrictions mark this app, the package is reported absent even if it is
        // installed.
        if (hasRestrictedUserSettings(context)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 8192 lets getApplicationInfo also find packages that were uninstalled with
            // their data kept, and the result is their enabled flag. A package unknown even then
            // gives false.
            return packageManager.getApplicationInfo(str, 8192).enabled;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    @Deprecated
    public static int isGooglePlayServicesAvailable(Context context) {
        // The stub flag skips every check and reports 0.
        if (FeatureFlags2.stubEnabled) {
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // This only probes that the string resource is bundled; a failure is logged and the
            // check continues.
            context.getResources().getString(com.google.android.gms.R.string.common_google_play_services_unknown_issue);
        } catch (Throwable unused) {
            Log.e(decodeString(encodedStrings[9], -encodedStrings[1254], 209), decodeString(125, encodedStrings[326], 1246));
        }
        // The meta-data check is skipped when the caller is the service package itself, so its own
        // manifest needs no version entry.
        if (!decodeString(encodedStrings[9], encodedStrings[119], 903).equals(context.getPackageName())) {
            checkPackageMetaData(context);
        }
        PackageInfo packageInfo;
        try {
            // Flag 64 (GET_SIGNATURES) supplies the signatures compared below. A missing package
            // returns 1.
            packageInfo = packageManager.getPackageInfo(decodeString(encodedStrings[9], encodedStrings[119], 903), 64);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(decodeString(encodedStrings[9], -encodedStrings[1254], 209), decodeString(-encodedStrings[232], -encodedStrings[1254], -encodedStrings[1254] | 0x498));
            return 1;
        }
        SignatureVerifier signatureVerifier = SignatureVerifier.getInstance();
        // For a version VersionUtils does not recognize on a non-wear device, trust is chained. A
        // second package, fetched with flags 8256 (8192 plus 64), must match one of the known
        // entries, and the service package must then match that same signature. Any failure,
        // including the second package being missing, returns 9. Otherwise the service package
        // must match the known entries directly.
        if (!VersionUtils.isKnownVersion(packageInfo.versionCode) && !VersionUtils.isWearDevice(context)) {
            try {
                ByteBlobBase.StringCodec storeSignature = signatureVerifier.findMatch(packageManager.getPackageInfo(decodeString(encodedStrings[1286],
                        encodedStrings[119], 433), 8256), StringTables.Difficulty26.entries);
                if (storeSignature == null) {
                    Log.w(decodeString(encodedStrings[9], -encodedStrings[1254], 209), decodeString(-encodedStrings[1130], -encodedStrings[1254], 508));
                    return 9;
                }
                if (signatureVerifier.findMatch(packageInfo, storeSignature) == null) {
                    Log.w(decodeString(encodedStrings[9], -encodedStrings[1254], 209), decodeString(encodedStrings[13], -encodedStrings[1254], 865));
                    return 9;
                }
            } catch (PackageManager.NameNotFoundException e2) {
                Log.w(decodeString(encodedStrings[9], -encodedStrings[1254], 209), decodeString(-encodedStrings[430], -encodedStrings[1254], 957));
                return 9;
            }
        } else if (signatureVerifier.findMatch(packageInfo, StringTables.Difficulty26.entries) == null) {
            Log.w(decodeString(encodedStrings[9], -encodedStrings[1254], 209), decodeString(encodedStrings[13], -encodedStrings[1254], 865));
            return 9;
        }
        // Both versions pass through normalizeVersion, so equality is not required. A lower
        // normalized installed version returns 2 and logs both raw numbers.
        int requiredVersion = VersionUtils.normalizeVersion(sdkVersion);
        if (VersionUtils.normalizeVersion(packageInfo.versionCode) < requiredVersion) {
            Log.w(decodeString(encodedStrings[9], -encodedStrings[1254], 209), decodeString(-encodedStrings[469], -encodedStrings[1254], encodedStrings[110]) + sdkVersion
                    + decodeString(encodedStrings[86], encodedStrings[5], encodedStrings[5] | 0x4ac) + packageInfo.versionCode);
            return 2;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // When packageInfo carries no ApplicationInfo it is fetched separately, and a
        // NameNotFoundException there returns 1, like the earlier missing-package case.
        if (applicationInfo == null) {
            try {
                applicationInfo = packageManager.getApplicationInfo(decodeString(encodedStrings[9], encodedStrings[119], 903), 0);
            } catch (PackageManager.NameNotFoundException e3) {
                Log.wtf(decodeString(encodedStrings[9], -encodedStrings[1254], 209), decodeString(encodedStrings[695], -encodedStrings[1254], 254), e3);
                return 1;
            }
        }
        // A disabled package returns 3. Only a package that passes every check above returns 0.
        return !applicationInfo.enabled ? 3 : 0;
    }

    public static boolean isPlayServicesGoogleSigned(PackageManager packageManager) {
        boolean z;
        // The first call does the lookup under the lock. Concurrent callers wait and then read the
        // cached result, and a missing package is cached as 0.
        synchronized (lock) {
            if (cachedPackageCheck == -1) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(decodeString(encodedStrings[9], encodedStrings[119], 903), 64);
                    // Matches only against rawEntries[1], unlike isGooglePlayServicesAvailable,
                    // which uses Difficulty26.entries.
                    cachedPackageCheck = SignatureVerifier.getInstance().findMatch(packageInfo, StringTables.rawEntries[1]) != null ? 1 : 0;
                } catch (PackageManager.NameNotFoundException unused) {
                    cachedPackageCheck = 0;
                }
            }
            z = cachedPackageCheck != 0;
        }
        return z;
    }

    @Deprecated
    public static void cancelNotification(Context context) {
        // getAndSet lets only the first caller proceed, even across threads. The flag stays set
        // even when cancel throws a SecurityException, which is swallowed.
        if (notificationCancelled.getAndSet(true)) {
            return;
        }
        try {
            ((NotificationManager) context.getSystemService(decodeString(encodedStrings[0], encodedStrings[291], 1371))).cancel(10436);
        } catch (SecurityException unused) {
        }
    }

    /**
     * Returns false without showing anything when createErrorDialog returns null, which happens
     * for code 0. Otherwise showDialogFragment hosts the dialog, and it can throw RuntimeException
     * when no fragment manager path exists.
     */
    public static boolean showErrorDialog(int i, Activity activity, Fragment fragment, int i2, DialogInterface.OnCancelListener onCancelListener) {
        Dialog dialog = createErrorDialog(i, activity, fragment, i2, onCancelListener);
        if (dialog == null) {
            return false;
        }
        showDialogFragment(activity, onCancelListener, decodeString(-encodedStrings[10], -encodedStrings[1254], encodedStrings[88]), dialog);
        return true;
    }

    @Deprecated
    public static void assertGooglePlayServicesAvailable(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // The status comes from Clock's getErrorCode, not from isGooglePlayServicesAvailable in
        // this class, and 0 returns normally.
        int isGooglePlayServicesAvailable = Clock.getInstance().getErrorCode(context);
        if (isGooglePlayServicesAvailable == 0) {
            return;
        }
        Intent resolutionIntent = Clock.getInstance().getResolutionIntent(context, isGooglePlayServicesAvailable, decodeString(encodedStrings[5], encodedStrings[37], 209));
        // seedValue + 1, which is 164, is the table offset for the log prefix, and the status code
        // is appended after it.
        Log.e(decodeString(encodedStrings[9], -encodedStrings[1254], 209), decodeString(-encodedStrings[22], -encodedStrings[1254], seedValue + 1) + isGooglePlayServicesAvailable);
        // A non-null resolution intent makes the failure repairable, with the code and the intent
        // attached. Otherwise only the code is thrown in GooglePlayServicesNotAvailableException.
        if (resolutionIntent != null) {
            throw new GooglePlayServicesRepairableException(isGooglePlayServicesAvailable, decodeString(encodedStrings[548], -encodedStrings[1254], 924), resolutionIntent);
        }
        throw new GooglePlayServicesNotAvailableException(isGooglePlayServicesAvailable);
    }

    /**
     * Table of deltas read by decodeString. Many call sites also take their length and start
     * arguments from bytes here, so editing, inserting or removing any byte changes every string
     * built from that region and can shift the arguments of others.
     */
    private static final byte[] encodedStrings = {11, -32, -122, -8, -40, 0, 8, -5, 7, 21, -28, 11, -24, 38, -18, -13, -4, 13, 6, -2, -14, 46, -45, 0, 3, -3, 46, -37, 8, -11, -3, 8, -40, 0, 8, -5, 7, 69, -48, -28, 11, -24, 89, -83, 14, -13, -4, 13, 6, -2, -14, 83, -79, -6, 1, 84, -79, 9, 70, -68, 3, -19, 15, 55, 14, 0, -50, -19, -12, -4, 12, -9, 13, -14, 83, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -69, 10, 5, -1, -18, 14, -5, 10, -1, -13, 2, -65, -13, 10, -14, 3, 6, 5, 42, -60, 21, -11, -9, 16, 40, 27, -30, -41, -5, -6, 15, -2, 2, -13, 67, -56, -8, 0, 8, -5, 7, 6, -17, 4, 11, -24, 26, -20, 14, -13, -4, 13, 6, -2, -14, 20, -23, 17, -13, -1, 10, -6, 1, 76, 2, -15, -15, 13, -14, -1, 2, 9, 6, -17, 15, 1, 5, -17, -2, 3, 9, -3, -3, 7, -40, 0, 8, -5, 7, 21, -28, 11, -24, 38, -18, -13, -4, 13, 6, -2, -14, 83, -78, -1, -5, 84, -65, -21, 21, -8, -3, 11, -1, -10, 7, 69, -68, -17, 16, 69, -84, 5, 79, -69, -13, 0, 3, -3, 82, -40, 0, 8, -5, 7, 21, -28, 11, -24, 38, -18, -13, -4, 13, 6, -2, -14, 30, -31, 11, -3, 14, 0, -57, -22, -6, 85, -77, -8, 2, -1, 84, -72, 7, -21, 17, 69, -84, 12, 3, -15, 0, 1, -1, -3, -40, 0, 8, -5, 7, 69, -48, -28, 11, -24, 89, -83, 14, -13, -4, 13, 6, -2, -14, 83, -77, 4, -10, 0, 10, -5, 7, 71, -87, 15, 3, -9, 78, -71, 2, -15, 0, 11, -5, 7, 71, -65, -15, 0, 4, 3, 6, 2, -19, 11, -6, 1, 78, -73, -5, 8, -9, 65, -7, 0, 0, 0, -28, -49, 8, -15, 19, 52, -55, 3, -19, 19, 65, -65, -13, 10, -14, 3, 6, 5, 42, -52, 13, -12, 8, 40, 27, -20, 3, 69, -77, 8, -15, 19, 52, -55, 3, -19, 19, 65, -84, 19, -6, 71, -73, -5, 78, -89, 10, -6, 3, 82, -65, -15, 0, 73, -76, 83, -33, -45, 10, -14, 3, 6, 5, 23, -20, -13, 5, 3, 1, -14, -1, 70, -74, 11, 1, 76, -68, -11, 10, -14, 83, -78, -1, -5, 84, -72, 7, -21, 17, 69, -84, 12, 3, 69, -82, 9, 2, -1, -12, 84, -86, 21, -11, -9, 16, 55, 14, 0, -37, -51, 8, 11, 2, -17, 15, 1, 68, -12, 2, 63, -51, -13, 10, -14, 3, 6, 5, 54, -72, 17, -9, 10, -5, -5, 7, -20, 3, -8, 8, 55, -22, -37, 8, -11, -3, 8, 57, -19, -43, 7, -13, -2, -20, -1, -10, 83, -33, -34, -17, 11, -13, 13, -11, -5, 89, -68, -11, 10, -14, 83, -78, -1, -5, 84, -83, -2, 5, 0, 1, -3, -2, 84, -38, -44, 17, -6, -6, 8, -9, -6, 1, 69, -40, 0, 8, -5, 7, 69, -48, -28, 11, -24, 89, -51, -33, 5, -3, 13, 69, -83, 10, 2, -7, 13, -19, -1, 3, 13, 69, -73, -5, -8, 21, -11, 3, 5, 54, 33, -82, 13, -12, -4, 12, -9, 13, 1, 68, -77, 8, -15, 19, 52, -55, 3, -19, 19, 65, -84, 19, -6, 71, -73, -5, 78, -89, 10, -6, 3, 82, -65, -15, 0, 73, -76, 83, -33, -45, 10, -14, 3, 6, 5, 23, -20, -13, 5, 3, 1, -14, -1, 70, -74, 11, 1, 76, -68, -11, 10, -14, 83, -78, -1, -5, 84, -69, -19, 15, -10, -1, 70, 14, 0, -57, -22, -6, 85, -77, -8, 2, -1, 84, -72, 7, -21, 17, 69, -84, 12, 3, 69, -70, -9, 3, 0, -3, -8, 14, -5, 7, 71, -68, -1, 2, -9, 11, -17, 17, -19, 11, -6, 1, 78, -87, 14, -11, 12, -1, -5, 78, -84, 12, 3, 69, -28, -37, -15, 0, 4, 3, 6, 2, -19, 11, -6, 1, 48, 30, -69, -7, 7, -8, 8, -9, -6, 58, 26, 0, 0, 0, 0, -28, -49, 8, -15, 19, 52, -55, 3, -19, 19, 65, -65, -13, 10, -14, 3, 6, 5, 42, -52, 13, -12, 8, 40, 27, -65, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6, 5, 54, -57, -6, -6, 69, -72, 17, -13, -1, 10, -6, 1, 76, 2, -65, -13, 10, -14, 3, 6, 5, 42, -60, 21, -11, -9, 16, 40, 27, -30, -41, -5, -6, 15, -2, 2, -13, 67, -56, -8, 0, 8, -5, 7, 6, -17, 4, 11, -24, 26, -20, 14, -13, -4, 13, 6, -2, -14, 20, -23, 17, -13, -1, 10, -6, 1, 76, 2, -15, -15, -70, -9, 3, 0, -3, -8, 14, -5, 7, 71, -68, -1, 2, -9, 11, -17, 17, -19, 11, -6, 1, 78, -87, 14, -11, 12, -1, -5, 78, -84, 12, 3, 69, -28, -37, -15, 0, 4, 3, 6, 2, -19, 11, -6, 1, 48, 30, -69, -7, 7, -8, 8, -9, -6, 58, 26, -40, 0, 8, -5, 7, 69, -48, -28, 11, -24, 89, -83, 14, -13, -4, 13, 6, -2, -14, 83, -83, 10, 2, -7, 13, -19, -1, 3, 13, 69, -73, -5, -8, 21, -11, 3, 5, 54, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6, 5, 54, -57, -6, -6, -40, 0, 8, -5, 7, 69, -48, -28, 11, -24, 89, -51, -18, -13, -4, 13, 6, -2, -14, 83, -78, -1, -5, 84, -65, -21, 21, -8, -3, 11, -1, -10, 7, -40, 0, 8, -5, 7, 69, -48, -28, 11, -24, 89, -51, -33, 5, -3, 13, 69, -73, -10, 83, -78, 9, -4, -11, 12, 3, -13, 82, -73, -5, -5, -1, 19, -11, 0, 7, 1, 68, -78, -1, -3, 82, -85, 5, 12, 3, -19, 11, -5, 7, 57, 7, -65, -13, 10, 68, -84, 12, -1, -10, 83, -67, 2, -11, 0, 76, -85, 2, 14, 1, 68, -80, 15, -2, -8, 10, -6, 2, 69, -7, 2, -3, 16, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6, 5, 54, -57, -6, -6, 69, -72, 17, -13, -1, 10, -6, 1, -10, 44, -40, 0, 8, -5, 7, 21, -28, 11, -24, 38, -18, -13, -4, 13, 6, -2, -14, 50, -53, 21, -8, -3, 11, -1, -10, 7, 69, -83, 11, -7, -6, 9, 8, 68, -79, 1, 2, -13, 89, -66, -3, 69, -67, 2, -11, 0, 7, 1, 68, -87, 14, -11, 12, 72, -35, -44, 1, -6, 15, -19, 4, 84, -70, -12, 3, 2, 77, -89, 10, -6, 3, 82, -65, -15, 0, 4, 3, 6, 2, -19, 11, -6, 1, 71, -76, 83, -80, 15, -2, -8, 10, -6, 2, 55, 14, -33, 33, -80, -2, 13, -17, 13, -6, -6, 2, 83, -67, 2, -11, 0, 76, -85, 2, 14, 1, 68, -80, 15, -2, -8, 10, -6, 2, 69, -7, -66, -19, 1, 84, -70, -9, -6, 7, 10, 68, -70, -9, -6, 7, 10, 68, -66, -19, 1, -40, 0, 8, -5, 7, 69, -48, -28, 11, -24, 89, -83, 14, -13, -4, 13, 6, -2, -14, 83, -73, -10, 83, -77, 4, -10, 0, 10, -5, 7, 57, -20, 3, 69, -39, -40, 0, 8, -5, 7, 69, -48, -28, 11, -24, 89, -83, 14, -13, -4, 13, 6, -2, -14, 83, -82, 13, -14, 4, -6, 3, 15, -2, -14, 83, -87, 18, -13, 13, 69, -78, -1, -5, 84, -70, -9, -6, 7, 10, 54, 14, -35, -37, 3, 2, -8, 75, -89, 10, -6, 3, 82, -80, -2, 3, 5, 5, 2, -17, 84, -67, -12, 1, 8, -3, 2, -14, 3, 17, -19, 11, -6, 1, 78, -84, 5, 79, -69, -9, -5, -2, 3, 13, 69, -84, 12, 7, -19, 84, -84, 12, 3, 69, -82, 13, -14, 4, -6, 3, 15, -2, -14, 83, -65, -17, 13, 69, -73, -5, 11, -9, -9, 17, -1, 1, 54, -1, -5, 11, 3, -3, 6, 2, -19, 11, -6, 1, -20, -1, -10, 83, -83, 11, -7, -6, 9, 8, 68, -78, 9, -17, 17, -13, 82, -72, 7, -15, 0, 11, -9, 64, 2, 14, -13};
    /**
     * Read only by the log call in assertGooglePlayServicesAvailable, where seedValue + 1 serves
     * as a decodeString offset.
     */
    private static int seedValue = 163;
}
