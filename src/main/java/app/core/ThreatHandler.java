/*
 * Handles detections from the antivirus engine when the protection mode from settings is nonzero.
 * onVirusDetected records the detection, tries to stop the threat's background processes, shows a
 * timed message and alerts the user. It then opens ThreatActionActivity with the threat details as
 * extras, including a parcelable snapshot. onThreat only shows a message, and only for packages
 * other than this app. reportThreat is a separate static entry that turns a protection mode into
 * report entries. Service names, log text and extra keys all come from decode.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.analytics.easytracking.GA;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

public class ThreatHandler implements ThreatListener {
    private static final byte[] ENCODED = {8, -75, -68, -79, -34, -2, 2, 22, -8, 3, 14, -16, 14, -3, 4, 36,
            -31, 4, 8, -8, 8, 0, 49, -34, -7, 6, 18, -16, 20, -2, 6, -10, -9, 5, 66, -58, 1, -3, 72, -68, 5, 17, -10,
            20, 1, -14, 14, -3, 4, 67, -60, 1, 14, 2, -48, 24, 1, -8, -1, 14, -3, 4, 81, -84, 18, 2, 0, 10, 72, -72, 5,
            0, 3, 6, -2, 10, 74, -81, 15, 6, 72, -62, -12, 3, 83, 1, -14, 14, -10, 16, -8, -2, -9, 5, 66, -58, 1, -3,
            72, -68, 5, 17, -10, 20, 1, -14, 14, -3, 4, 67, -56, -2, 11, -6, -9, 5, 66, -58, 1, -3, 72, -68, 5, 17, -10,
            20, 1, -14, 14, -3, 4, 67, -67, 15, -7, 16, 7, -16, 14, -2, 11, -6, -9, 5, 66, -58, 1, -3, 72, -68, 5, 17,
            -10, 20, 1, -14, 14, -3, 4, 67, -53, 0, 0, 10, 9, -14, 18, -16, 15, -9, 5, 66, -58, 1, -3, 72, -68, 5, 17,
            -10, 20, 1, -14, 14, -3, 4, 67, -63, 18, 1, -5, 13, -3, 5, -9, 5, 66, -58, 1, -3, 72, -68, 5, 17, -10, 20,
            1, -14, 14, -3, 4, 67, -67, -2, 12, 14, -9, 5, 66, -58, 1, -3, 72, -68, 5, 17, -10, 20, 1, -14, 14, -3, 4,
            67, -59, 14, -17, 10, 14, -2, 6, 4, 1, -9, 6, 5};
    private static int seed = 223;
    /**
     * Both statics are set at class load from the application instance, so that instance must
     * exist before this class is first used.
     */
    private static Context appContext = KMSApplication.instance;
    private static String ownPackageName = ThreatHandler.appContext.getPackageName();

    public static void reportThreat(int protectionMode, ThreatInfo threatInfo) {
        switch (protectionMode) {
            case 1:
            case 2:
                // Modes 1 and 2 both record report type 1 with the file path.
                Reports.add(1, threatInfo.getFileFullPath());
                return;
            case 3:
                // Reads the primary settings. The batch size is raised by one and saved before the
                // report is added, so each mode-3 call bumps it.
                ConfigEntries nonarySettings = SettingsRegistry.getPrimarySettings();
                nonarySettings.setBatchSize(nonarySettings.getBatchSize() + 1);
                nonarySettings.saveAll();
                Reports.add(4, threatInfo.getFileFullPath());
                return;
            default:
                return;
        }
    }

    private static int getProtectionMode() {
        // Priority from the nonary settings; 0 turns off both detection handlers.
        return SettingsRegistry.getNonarySettings().getPriority();
    }

    @Override
    public boolean onVirusDetected(ThreatInfo threatInfo, ThreatType threatType) {
        // With mode 0 nothing is recorded or shown, but the method still returns true.
        if (getProtectionMode() != 0) {
            GA.難經本義(GA.AvWhenVirusWasFound.DuringInstalling);
            String virusName = threatInfo.getVirusName();
            String packageName = threatInfo.getPackageName();
            String fileFullPath = threatInfo.getFileFullPath();
            // The readable form of the path is only shown to the user, while the raw path goes
            // into the report and the intent.
            String readableFilePath = Utils.toReadablePath(fileFullPath);
            Reports.addDetection(threatType, fileFullPath, virusName);
            // Snapshots the threat into a parcelable copy so it can travel in the intent extras.
            ThreatInfoParcel threatInfoParcel = new ThreatInfoParcel(threatInfo);
            ActivityManager am = (ActivityManager) appContext.getSystemService(decode(seed & 0x3a3,
                    ENCODED[55], ENCODED[10]));
            try {
                // A failure to stop processes is logged with the package name and does not stop
                // the message or the activity launch below.
                ProcessKiller.killBackground(am, packageName);
            } catch (Exception e) {
                String tag = decode(seed & 0x3f4, ENCODED[9], ENCODED[6]);
                byte seedByte = ENCODED[21];
                KMSLog.error(tag, decode(162, seedByte, seedByte) + packageName, e);
            }
            Utils.showThreatMessage(appContext, readableFilePath, virusName, 3000L, threatType);
            Utils.alertUser();
            Intent i = new Intent(appContext, ThreatActionActivity.class);
            // Needed because the activity is started from the application context rather than from
            // an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Extras carry the virus name, raw path, package, threat type, two int values of 2 and
            // the snapshot, each under its own decoded key.
            i.putExtra(decode(124, ENCODED[164], ENCODED[78]), virusName);
            i.putExtra(decode(ENCODED[76], ENCODED[14], ENCODED[78]),
                    fileFullPath);
            i.putExtra(decode(47, ENCODED[25], ENCODED[78]), packageName);
            i.putExtra(decode(ENCODED[7], ENCODED[164], ENCODED[78]), threatType);
            i.putExtra(decode(184, ENCODED[164], ENCODED[78]), 2);
            i.putExtra(decode(ENCODED[21], ENCODED[36], ENCODED[78]), 2);
            i.putExtra(decode(102, ENCODED[9], ENCODED[78]), threatInfoParcel);
            appContext.startActivity(i);
        }
        // Always reports the detection as handled, whatever the mode.
        return true;
    }

    @Override
    public void onThreat(ThreatInfo threatInfo, ThreatType threatType) {
        // Skips threats reported for this app's own package.
        if (getProtectionMode() != 0 && !ownPackageName.equals(threatInfo.getPackageName())) {
            // Passes the package name where onVirusDetected passes a file path, with no virus name
            // and ThreatType.None.
            Utils.showThreatMessage(appContext, threatInfo.getPackageName(), null, 3000L, ThreatType.None);
        }
    }

    // Decodes an obfuscated string stored in ENCODED.
    private static String decode(int startArg, int lengthArg, int valueArg) {
        // The index advances before each read, so the first table byte used is data[216 -
        // startArg]. Output length is 32 - lengthArg, so lengthArg 10 gives 22 chars. Each later
        // char subtracts the table byte from the running value and adds 3. The result is already
        // interned here, unlike the other decode helpers.
        int index = 215 - startArg;
        int length = 32 - lengthArg;
        int pos = 0;
        int value = valueArg * 2 + 69;
        byte[] data = ENCODED;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + -value + 3;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (++pos == length) {
                return new String(out, 0).intern();
            }
            value = value + -data[index] + 3;
        }
    }

    /**
     * Parcelable snapshot of a ThreatInfo, filled either from a live ThreatInfo or from a Parcel.
     * It is itself a ThreatInfo, so a receiver can use it in place of the original.
     */
    static class ThreatInfoParcel implements Parcelable, ThreatInfo {
        /**
         * The Parcelable framework finds this field by name to rebuild instances.
         */
        public static final Parcelable.Creator<ThreatInfoParcel> CREATOR = new ThreatInfoParcelCreator();
        private boolean application;
        private boolean cloudCheckFailed;
        private boolean deviceAdminThreat;
        private String fileFullPath;
        private String objectName;
        private String packageName;
        private String virusName;

        public ThreatInfoParcel(ThreatInfo threatInfo) {
            this.virusName = threatInfo.getVirusName();
            this.objectName = threatInfo.getObjectName();
            this.fileFullPath = threatInfo.getFileFullPath();
            this.application = threatInfo.isApplication();
            this.packageName = threatInfo.getPackageName();
            // Evaluated once with the application context. Later calls to isDeviceAdminThreat
            // return this stored value.
            this.deviceAdminThreat = threatInfo.isDeviceAdminThreat(KMSApplication.getAppContext());
            this.cloudCheckFailed = threatInfo.isCloudCheckFailed();
        }

        ThreatInfoParcel(Parcel source) {
            // Reads must follow the order of writeToParcel exactly: three strings, an int flag, a
            // string, then two int flags. Any reordering assigns values to the wrong fields.
            this.virusName = source.readString();
            this.objectName = source.readString();
            this.fileFullPath = source.readString();
            // Booleans travel as ints, and any nonzero value reads back as true.
            this.application = source.readInt() != 0;
            this.packageName = source.readString();
            this.deviceAdminThreat = source.readInt() != 0;
            this.cloudCheckFailed = source.readInt() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.virusName);
            dest.writeString(this.objectName);
            dest.writeString(this.fileFullPath);
            dest.writeInt(this.application ? 1 : 0);
            dest.writeString(this.packageName);
            dest.writeInt(this.deviceAdminThreat ? 1 : 0);
            dest.writeInt(this.cloudCheckFailed ? 1 : 0);
        }

        @Override
        public String getVirusName() {
            return this.virusName;
        }

        @Override
        public String getObjectName() {
            return this.objectName;
        }

        @Override
        public String getFileFullPath() {
            return this.fileFullPath;
        }

        @Override
        public boolean isApplication() {
            return this.application;
        }

        @Override
        public String getPackageName() {
            return this.packageName;
        }

        @Override
        public boolean isDeviceAdminThreat(Context context) {
            return this.deviceAdminThreat;
        }

        @Override
        public boolean isCloudCheckFailed() {
            return this.cloudCheckFailed;
        }
    }
}
