/*
 * Record of one scan verdict for a file, implementing ThreatInfo: virus name, object name, full
 * path, verdict type, danger, score and an APK flag. Only cloudCheckFailed can change, through
 * markCloudCheckFailed, and nothing in the class sets it back to false. The record reports no
 * package name, not an application and no device-admin threat.
 */
package app.core;

import android.content.Context;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

public class ThreatRecord implements ThreatInfo {
    private final boolean apkFile;
    /**
     * Starts false and is not final because markCloudCheckFailed sets it after construction.
     */
    private boolean cloudCheckFailed;
    private final VerdictDanger danger;
    private final String fullPath;
    private final String objectName;
    private final int score;
    private final VerdictType verdictType;
    private final String virusName;

    public ThreatRecord(String virusName, String objectName, String fullPath, VerdictType verdictType,
            VerdictDanger danger, int score) {
        // This constructor sets apkFile to false, so ScanResultCollector.checkApkFile never marks
        // such a record as an APK.
        this(virusName, objectName, fullPath, false, verdictType, danger, score);
    }

    public ThreatRecord(String virusName, String objectName, String fullPath, boolean apkFile,
            VerdictType verdictType, VerdictDanger danger, int score) {
        this.virusName = virusName;
        this.objectName = objectName;
        this.fullPath = fullPath;
        this.apkFile = apkFile;
        this.verdictType = verdictType;
        this.danger = danger;
        this.score = score;
    }

    @Override
    public String getFileFullPath() {
        return fullPath;
    }

    @Override
    public String getObjectName() {
        return objectName;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    public VerdictType getVerdictType() {
        return verdictType;
    }

    public int getScore() {
        return score;
    }

    public VerdictDanger getDanger() {
        return danger;
    }

    @Override
    public String getVirusName() {
        return virusName;
    }

    public boolean isApkFile() {
        return apkFile;
    }

    @Override
    public boolean isApplication() {
        return false;
    }

    @Override
    public boolean isCloudCheckFailed() {
        return cloudCheckFailed;
    }

    @Override
    public boolean isDeviceAdminThreat(Context context) {
        return false;
    }

    public void markCloudCheckFailed() {
        cloudCheckFailed = true;
    }
}
