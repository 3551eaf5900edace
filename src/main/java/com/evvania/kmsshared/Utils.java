package com.evvania.kmsshared;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.dorrarex.kts.antitheft.GpsStateNotifier;
import com.evvania.activation.gui.LicenseBlockedActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.reports.Reports;
import com.evvania.licensing.LicenseEventType;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.VirusDbInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.norsavia.NorsaVia;

import app.core.AppContext;
import app.core.NotificationFactory;
import app.core.NotificationHelper;
import app.core.AssetConfig;
import app.core.DeviceAdminHelper;
import app.core.PhoneUtil;
import app.core.PermissionUtils;
import app.core.SdkEnvironment;
import app.core.LicenseBase;
import app.core.UpdateManager;
import app.core.SettingsRegistry;
import app.core.SettingsStore2;
import app.core.StringUtils;

/**
 * Helpers shared by the whole application: streams, resources, packages, activities and the
 * device.
 */
public final class Utils {
    public static final Uri SMS_URI = Uri.parse("content://sms");
    /**
     * The keys of the issues that, when they are the only one, show their own description in the
     * status line and the status notification instead of the count. Which keys they are, nothing
     * in the tree tells: the set starts empty.
     */
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    public static final Set<String> LABELED_ISSUE_KEYS = new HashSet<>();

    private Utils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do: the stream is given up
            }
        }
    }

    public static void closeInputStream(InputStream stream) {
        closeQuietly(stream);
    }

    public static void closeOutputStream(OutputStream stream) {
        closeQuietly(stream);
    }

    /**
     * Reads a string written by writeString: a flag byte (0 for null), then the modified UTF-8 text,
     * the layout CallLogBackup's appended records use.
     */
    public static String readString(DataInputStream in) throws IOException {
        if (in.readByte() == 0) {
            return null;
        }
        return in.readUTF();
    }

    public static void writeString(DataOutputStream out, String value) throws IOException {
        if (value == null) {
            out.writeByte(0);
            return;
        }
        out.writeByte(1);
        out.writeUTF(value);
    }

    /**
     * A selection of the rows whose number in the column equals one of the numbers, as the phone
     * compares numbers.
     */
    public static StringBuffer buildSelection(String column, Set<String> numbers) {
        StringBuffer selection = new StringBuffer();
        for (String number : numbers) {
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            selection.append("PHONE_NUMBERS_EQUAL(").append(column).append(", ")
                    .append(DatabaseUtils.sqlEscapeString(number)).append(", 0)");
        }
        return selection;
    }

    /**
     * A missed call of a hidden contact left the call log: the phone's missed-call notification
     * goes with it.
     */
    public static void onMissedCall() {
        try {
            ((TelecomManager) KMSApplication.appContext.getSystemService(Context.TELECOM_SERVICE)).cancelMissedCallsNotification();
        } catch (SecurityException e) {
            KMSLog.warn("Utils", "missed-call notification stays: " + e.getMessage());
        }
    }

    /**
     * The SMS command words sit in SmsCommand's hidden tables and no receiver hands an SMS to
     * PrivacyProtectionManager.hideFileData yet, so no text is known as a hide command.
     */
    public static boolean isHideCommand(String text) {
        return false;
    }

    public static boolean isHideAllCommand(String text) {
        return false;
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The text of a raw resource, or null when it cannot be read.
     */
    public static String readRawResource(int resId, Context context) {
        try {
            return readText(context.getResources().openRawResource(resId));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of an asset, or null when it cannot be read.
     */
    public static String readAsset(String name, Context context) {
        try {
            return readText(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        return KMSApplication.isNetworkAvailable();
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getDirectoryPath(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /**
     * Milliseconds as h:mm:ss, or m:ss below an hour.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        seconds %= 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static void startActivity(Activity activity, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Finishes the activity and starts the given class in its place.
     */
    public static void restartActivity(Activity activity, Class<? extends Activity> cls, Bundle extras) {
        activity.finish();
        startActivity(activity, cls, extras);
    }

    public static void goHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KMSLog.warn("Utils", "no activity for " + uri);
        }
    }

    /**
     * Sends a text by SMS; with reportSent, the system's answer goes to SmsSentReceiverV2.
     */
    public static void sendSms(String phone, String text, boolean reportSent) {
        PendingIntent sentIntent = null;
        if (reportSent) {
            Intent intent = new Intent(KMSApplication.appContext, com.evvania.kmsdaemon.SmsSentReceiverV2.class);
            sentIntent = PendingIntent.getBroadcast(KMSApplication.appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        SmsManager.getDefault().sendTextMessage(phone, null, text, sentIntent, null);
    }

    /**
     * Offers the app to friends through the system's share sheet; fromType is the screen it was
     * offered from, which the callers track themselves.
     */
    public static void shareApp(Activity activity, int fromType) {
        shareApp(activity);
    }

    /** Offers the app to friends from a screen that tracks no from-type. */
    public static void shareApp(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.str_share_app_text));
        activity.startActivity(Intent.createChooser(send, null));
    }

    /** The help page with that id: the HTML of the raw resource. */
    public static String getHelpPage(int pageId, Context context) {
        return readRawResource(pageId, context);
    }

    /** The id of the help page a link names: the raw resource of that name. */
    public static int getHelpPageId(String pageName, Context context) {
        return context.getResources().getIdentifier(pageName, "raw", context.getPackageName());
    }

    /**
     * A number the network withheld: none at all, or one of the negative presentation codes the
     * call log keeps in its place.
     */
    public static boolean isPrivateNumber(String number) {
        return number == null || number.length() == 0 || PhoneUtil.isNegative(number);
    }

    /** The number as a quoted SQL literal takes it: each quote doubled. */
    public static String formatNumber(String number) {
        return number == null ? "" : number.replace("'", "''");
    }

    /** A blocked call is ended before the app covers the call screen. */
    public static void prepareCallBlock() {
        PhoneUtil.stopTelephony(KMSApplication.appContext);
    }

    /** After a blocked call, the phone's leftover notification and process are cleared. */
    public static void finishCallBlock() {
        PhoneUtil.killBackgroundApps(KMSApplication.appContext);
    }

    /** After a blocked SMS, the messaging app's leftover notification and process are cleared. */
    public static void finishSmsBlock() {
        PhoneUtil.killBackgroundApps(KMSApplication.appContext);
    }

    /**
     * A secret code is at least four digits.
     */
    public static boolean isAcceptableCode(String code) {
        return code != null && code.length() >= 4 && code.matches("[0-9]+");
    }

    /**
     * The form a secret code is kept in: its SHA-256 digest in hex.
     */
    public static String getPasswordHash(String code) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps a new secret code. It is also the device password when the device is locked, so it is
     * refused when the device policy cannot take it as one.
     */
    public static boolean saveSecretCode(String code) {
        SettingsStore2 settings = SettingsRegistry.getSeptenarySettings();
        settings.setServerUrl(getPasswordHash(code));
        settings.setHostName(code);
        settings.saveAll();
        return !DeviceAdminHelper.testPasswordReset(KMSApplication.appContext);
    }

    /**
     * The recovery code is the restore code the device gave the portal; none was given while it
     * is blank.
     */
    public static boolean isRecoveryCodeValid(String code) {
        String restoreCode = SettingsRegistry.getSeptenarySettings().getRestoreCode();
        return !StringUtils.isBlank(restoreCode) && restoreCode.equals(code);
    }

    /**
     * The machine id a message server request carries: the MD5 of the device's Wi-Fi MAC address
     * in hex, so the address itself is not sent (DeviceIdentity hashes the Android id the same way).
     */
    public static String computeMachineId(String macAddress) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(macAddress).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    /** The app's identity for the portal: its package name. */
    public static String getAppId() {
        return KMSApplication.appContext.getPackageName();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(KMSApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static ApplicationInfo getApplicationInfo(String packageName) {
        try {
            return KMSApplication.appContext.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isSystemApp(String packageName) {
        ApplicationInfo info = getApplicationInfo(packageName);
        return info != null && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    public static boolean isKnownPackage(String packageName) {
        return packageName != null && getApplicationInfo(packageName) != null;
    }

    /**
     * The label of an installed package, or the package name itself when it is not installed.
     */
    public static String getAppLabel(String packageName) {
        ApplicationInfo info = getApplicationInfo(packageName);
        return info == null ? packageName : info.loadLabel(KMSApplication.appContext.getPackageManager()).toString();
    }

    /**
     * The label of a package file read by getArchivePackageInfo, or the file name without one.
     */
    public static String getAppLabel(PackageInfo packageInfo, String path) {
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return getFileName(path);
        }
        ApplicationInfo info = packageInfo.applicationInfo;
        info.sourceDir = path;
        info.publicSourceDir = path;
        return info.loadLabel(KMSApplication.appContext.getPackageManager()).toString();
    }

    public static PackageInfo getArchivePackageInfo(String path) {
        return KMSApplication.appContext.getPackageManager().getPackageArchiveInfo(path, 0);
    }

    public static Drawable getAppIcon(String packageName) {
        ApplicationInfo info = getApplicationInfo(packageName);
        PackageManager pm = KMSApplication.appContext.getPackageManager();
        return info == null ? pm.getDefaultActivityIcon() : info.loadIcon(pm);
    }

    /**
     * The installed package whose code sits at the path, or null.
     */
    public static String getPackageNameByPath(String path) {
        if (path == null) {
            return null;
        }
        for (ApplicationInfo info : KMSApplication.appContext.getPackageManager().getInstalledApplications(0)) {
            if (path.equals(info.sourceDir) || path.equals(info.publicSourceDir)) {
                return info.packageName;
            }
        }
        return null;
    }

    public static void launchApplication(String packageName) {
        Intent intent = KMSApplication.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KMSApplication.appContext.startActivity(intent);
        }
    }

    public static String getAppVersion() {
        try {
            Context context = KMSApplication.appContext;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's build: the version code of its package, beside the version name. */
    public static String getBuildInfo() {
        try {
            Context context = KMSApplication.appContext;
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device as the portal and the store pages are told of it: its model. */
    public static String getDeviceInfo() {
        return Build.MODEL;
    }

    /** The system as the portal and the store pages are told of it: its Android release. */
    public static String getSystemInfo() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The licence was blocked and replaced by the trial snapshot: the report log gets its
     * "licence expired" event (11), and the blocked-licence screen opens (in a new task, as the
     * context is the application's).
     */
    public static void onLicenseExpired(Context context) {
        Reports.add(11);
        context.startActivity(new Intent(context, LicenseBlockedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * The alarm stream's volume in percent of its maximum.
     */
    public static int getAlarmVolume(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        return max <= 0 ? 0 : audio.getStreamVolume(AudioManager.STREAM_ALARM) * 100 / max;
    }

    /**
     * The number of installed applications that are not part of the system.
     */
    public static int getAppCount(Context context) {
        int count = 0;
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                count++;
            }
        }
        return count;
    }

    public static String[] getStorageRoots() {
        return new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
    }

    public static ArrayList<String> getExternalStoragePaths() {
        ArrayList<String> paths = new ArrayList<>();
        Collections.addAll(paths, getStorageRoots());
        return paths;
    }

    public static boolean isSecondaryStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * @return the absolute path of the folder when it can be read, otherwise null
     */
    public static String getScanFolderPath(String path) {
        File folder = new File(path);
        return folder.isDirectory() && folder.canRead() ? folder.getAbsolutePath() : null;
    }

    /**
     * A path on the primary storage is shown relative to it.
     */
    public static String toReadablePath(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        return path != null && path.startsWith(root) ? path.substring(root.length()) : path;
    }

    /**
     * The app's former edition, which the main screen asks the user to remove. Its package is
     * named nowhere in this build, so it is never found installed.
     */
    public static boolean isOldEditionInstalled(Context context) {
        return false;
    }

    /** The former edition holds the device administrator: never, as it is never found. */
    public static boolean isOldEditionDeviceAdmin(Context context) {
        return false;
    }

    /** Removes the former edition: there is none to remove (see isOldEditionInstalled). */
    public static void removeOldEdition(Activity activity) {
    }

    /**
     * The bases update takes the SDK's updater: it runs only once the SDK has started, and its
     * requests name the application as the licence server's requests do (LicenseRequestFactory):
     * the application's id, its version and the id of its licence (none while it has no licence).
     */
    public static void ensureSdkReady() {
        if (!NorsaVia.isInitialized()) {
            throw new IllegalStateException("The SDK has not started");
        }
        UpdateManager.setUpdateInfo(new UpdateManager.UpdateInfo(LicenseBase.codes[0], getAppVersion(),
                KMSApplication.getInstance().getLicenseController().getItem().getState().getDetails().getName()));
    }

    /** When an update last installed the databases: never (0) while the SDK has not started. */
    private static long lastBasesUpdate() {
        return NorsaVia.isInitialized() ? SdkEnvironment.getInstance().getTimeout() : 0L;
    }

    /** The antivirus databases have been installed by an update. */
    public static boolean isAntivirusDatabasePresent() {
        return lastBasesUpdate() != 0L;
    }

    /**
     * How current the antivirus databases are, from the time of their last update: Actual for a
     * week, Old for the week after, VeryOld from then on and while none are installed.
     */
    public static AntivirusDatabasesStatus getDatabasesStatus() {
        long age = System.currentTimeMillis() - lastBasesUpdate();
        return age < WEEK ? AntivirusDatabasesStatus.Actual : age < 2 * WEEK ? AntivirusDatabasesStatus.Old : AntivirusDatabasesStatus.VeryOld;
    }

    /** The engine reports installed databases: its info counts their records (none: all fields 0). */
    public static boolean isValid(VirusDbInfo info) {
        return info != null && info.mRecords > 0;
    }

    /**
     * Minutes until the antivirus bases are a week old and so no longer actual (the age rule of
     * getDatabasesStatus): when the bases-expired check (event 4) is due. 0 or less once they are.
     */
    public static int getDefaultInterval() {
        return (int) ((SdkEnvironment.getInstance().getTimeout() + WEEK - System.currentTimeMillis()) / 60000);
    }

    /**
     * The scan mode of the real-time protection: the monitor mode id, 0 when it is off.
     */
    public static int getScanMode() {
        return SettingsRegistry.getNonarySettings().getPriority();
    }

    /**
     * The device state that anti-theft reports to the portal with its statuses, as flags: 1 while
     * the app is a device administrator (lock and wipe), 2 while GPS is on (locate), the two states
     * AntiThiefSettingsImpl reads live and the issues follow.
     */
    public static int getDeviceState() {
        Context context = KMSApplication.appContext;
        return (DeviceAdminHelper.isDeviceAdminEnabled(context) ? 1 : 0) | (GpsStateNotifier.isGpsEnabled(context) ? 2 : 0);
    }

    /**
     * Toasts the threat found in an object, or that the object is clean when virusName is null; on
     * the main thread, as the scans that call it run on their own.
     */
    public static void showThreatMessage(final Context context, String objectName, String virusName, long durationMs, ThreatType threatType) {
        final String text = virusName == null ? context.getString(R.string.str_av_object_clean, objectName) : context.getString(R.string.str_av_object_threat, objectName, virusName);
        final int duration = durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    /**
     * Vibrates to draw the user's attention to a threat.
     */
    public static void alertUser() {
        Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
    }

    public static String getCurrentLanguage() {
        return getLanguage(Locale.getDefault());
    }

    public static String getLanguage(Locale locale) {
        return locale.getLanguage();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * An activation code in the form it is stored and reported in: without blanks and dashes, in
     * upper case. Null stays null.
     */
    public static String transformString(String code) {
        return code == null ? null : code.replaceAll("[\\s-]", "").toUpperCase(Locale.US);
    }

    /**
     * The first count numeric parts of a dotted version; missing or unreadable parts are 0.
     */
    public static int[] parseVersion(String version, int count) {
        int[] parts = new int[count];
        String[] items = version == null ? new String[0] : version.split("\\.");
        for (int i = 0; i < count && i < items.length; i++) {
            try {
                parts[i] = Integer.parseInt(items[i].replaceAll("\\D.*$", ""));
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
        return parts;
    }

    /**
     * One locale per country the device knows, sorted by the country's name in the current
     * language. The names are added to countryNames in the same order.
     */
    public static List<Locale> getCountryLocales(List<String> countryNames) {
        List<Locale> locales = new ArrayList<Locale>();
        Set<String> countries = new HashSet<String>();
        for (Locale locale : Locale.getAvailableLocales()) {
            String country = locale.getCountry();
            if (country.length() == 2 && countries.add(country)) {
                locales.add(locale);
            }
        }
        Collections.sort(locales, new Comparator<Locale>() {
            @Override
            public int compare(Locale lhs, Locale rhs) {
                return lhs.getDisplayCountry().compareTo(rhs.getDisplayCountry());
            }
        });
        for (Locale locale : locales) {
            countryNames.add(locale.getDisplayCountry());
        }
        return locales;
    }

    /** The position of the country in the list, or -1. */
    public static int indexOfCountry(List<Locale> locales, String countryCode) {
        for (int i = 0; i < locales.size(); i++) {
            if (locales.get(i).getCountry().equalsIgnoreCase(countryCode)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the user accepted the licence agreement in the version the app ships. */
    public static boolean isEulaAgreed() {
        return SettingsRegistry.getSeptenarySettings().getTimeoutSeconds() == AssetConfig.readFirstValue(KMSApplication.appContext);
    }

    /** Whether the user accepted the network statement in the version the app ships. */
    public static boolean isKsnAgreed() {
        return SettingsRegistry.getSeptenarySettings().getBatchSize() == AssetConfig.readSecondValue(KMSApplication.appContext);
    }

    /** Whether the user skipped the network statement in the setup wizard. */
    public static boolean isKsnSkipped() {
        return SettingsRegistry.getSeptenarySettings().isWifiOnly();
    }

    /**
     * The clock can be trusted when the device takes its time from the network.
     */
    public static boolean isTimeAvailable() {
        return Settings.Global.getInt(KMSApplication.appContext.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The language part of a portal address. */
    public static String getLocaleParam() {
        return Locale.getDefault().toString();
    }

    /** The version part of a portal address. */
    public static String getVersionParam() {
        return getAppVersion();
    }

    /**
     * The information of the in-app licence is out of date: the licence controller and the
     * screens are told through the event bus.
     */
    public static void expireLicenseInfo(Context context) {
        AppContext.getEventBus().publish(LicenseEventType.InformationExpired.newEvent());
    }

    /**
     * A licence server's answer that no screen took: the user is told that the activation failed,
     * with the server's result code.
     */
    public static void handleError(Context context, int resultCode) {
        Toast.makeText(context, context.getString(R.string.str_activation_failed) + " (" + resultCode + ")", Toast.LENGTH_LONG).show();
    }

    /**
     * A receiver may set a result or abort only while it handles an ordered broadcast.
     */
    public static boolean checkReceiver(BroadcastReceiver receiver) {
        return receiver.isOrderedBroadcast();
    }

    /**
     * The application starts its protection only once the setup wizard has been completed; until
     * then a scheduled alarm or job runs without it.
     */
    public static boolean canInitialize() {
        return SettingsRegistry.getSeptenarySettings().isCompleted();
    }

    /**
     * The setup wizard runs until the first-start wizard has been walked to its end, and again
     * whenever the licence agreement the app ships is newer than the one accepted.
     */
    public static boolean isWizardRequired() {
        return !SettingsRegistry.getOctonarySettings().isEnabled() || !isEulaAgreed();
    }

    /** No part of the app receives or stores an invite link, so a start never carries one. */
    public static boolean hasInviteLink() {
        return false;
    }

    /** Invites are not offered: no screen of the app accepts one. */
    public static boolean isInviteSupported() {
        return false;
    }

    /** No invite has been taken, as none can be received. */
    public static boolean isInviteUsed() {
        return false;
    }

    /** Whether the permissions every screen needs are held. */
    public static boolean hasRequiredPermissions(Activity activity) {
        return PermissionUtils.hasPermissions(activity, PermissionUtils.generalPermissions);
    }

    /**
     * Minutes left until the last scan is two weeks old; 0 or less once it is, or when there was
     * no scan.
     */
    public static int getScanExpiryTime() {
        long lastScan = SettingsRegistry.getPrimarySettings().getSizeBytes();
        return (int) ((lastScan + 14L * 24 * 60 * 60 * 1000 - System.currentTimeMillis()) / 60000);
    }

    /** Shares a text, such as a scan report, through the system's share sheet. */
    public static void shareText(Activity activity, int fromType, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
    }

    /** This app itself is never taken for a threat. */
    public static boolean isWhitelisted(String packageName) {
        return AppContext.getContext().getPackageName().equals(packageName);
    }

    /** The real-time monitor's scan mode flags, 0 while the antivirus is not started. */
    public static int getMonitorFlags() {
        return AntivirusInstance.getInstance().isInitialized() ? AntivirusInstance.getInstance().getMonitorScanMode() : 0;
    }

    /** A threat was found: the protection state follows. */
    public static void onThreatDetected() {
        KMSApplication.getInstance().refreshState();
    }

    /** A threat was found by the monitor: the protection state follows. */
    public static void refreshThreatStatus() {
        KMSApplication.getInstance().refreshState();
    }

    /** A threat could not be quarantined, so it is still there. */
    public static void onQuarantineFailed(KMSApplication application) {
        application.refreshState();
    }

    /** Apps came or went; an app threat may be gone with its app. */
    public static void onPackagesChanged(Context context, boolean replaced) {
        KMSApplication.getInstance().refreshState();
    }

    /** The scan skipped an object for want of memory: what can be freed is freed. */
    public static void handleLowMemory(Context context) {
        System.gc();
    }

    /** Leaves the screen with the result; toHome also puts the home screen in front. */
    public static void exitActivity(Activity activity, int resultCode, boolean toHome) {
        activity.setResult(resultCode);
        activity.finish();
        if (toHome) {
            goHome(activity);
        }
    }

    /** A notification with the text that opens the screen when touched. */
    public static void showNotification(Context context, Class<? extends Activity> screen, int id, String text) {
        PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, screen), PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showNotification(id, new NotificationFactory.NotificationSpec(context).setIcon(R.drawable.ic_warning)
                .setTitle(context.getString(R.string.app_name)).setText(text).setIntent(open).setAutoCancel(true));
    }

    /**
     * The installed apps of the packages, those of the first list first, each once; a package not
     * installed is left out.
     */
    public static java.util.List<ApplicationInfo> getApplicationInfos(java.util.Collection<String> first, java.util.Collection<String> second) {
        java.util.List<ApplicationInfo> apps = new java.util.ArrayList<ApplicationInfo>();
        java.util.Set<String> seen = new java.util.HashSet<String>();
        PackageManager pm = KMSApplication.getAppContext().getPackageManager();
        for (java.util.Collection<String> packages : java.util.Arrays.asList(first, second)) {
            for (String packageName : packages) {
                if (seen.add(packageName)) {
                    try {
                        apps.add(pm.getApplicationInfo(packageName, 0));
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed
                    }
                }
            }
        }
        return apps;
    }
}
