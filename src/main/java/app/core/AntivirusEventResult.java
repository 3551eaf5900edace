/*
 * Wraps one antivirus event, which is an event type plus one untyped payload. Each getter first
 * asserts with requireEqual or requireOneOf that the event has the type whose payload it knows,
 * then casts getSecondary() to that payload's type. Events about base-update outcomes carry an
 * UpdateResult holding a success flag and an error. When that payload is null, the getter throws
 * IllegalStateException with a message built from the byte table.
 */
package app.core;

import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusUpdateError;
import com.evvania.antivirus.AntivirusUpdateReason;
import com.evvania.antivirus.MonitorMode;

public final class AntivirusEventResult extends AbstractHolder<Integer, AntivirusEventType> {
    /**
     * Byte table read by decode; entry 10 supplies the seeds for the missing-result message.
     */
    private static final byte[] encodedKey = new byte[]{25, -48, 41, -15, -52, 14, -12, -9, 81, -71, 0, -22, 16, 62, -76, -13, 80, -81, -10, 6, -3};
    private static int sMagic = 148;

    /**
     * Payload for BasesUpdateFinished and BasesUpdateFailed events; the outer getters read its
     * fields directly.
     */
    public static final class UpdateResult {
        private AntivirusUpdateError error;
        private boolean success;

        public UpdateResult(boolean success, AntivirusUpdateError error) {
            this.success = success;
            this.error = error;
        }
    }

    /**
     * The first holder value is the literal 0; type and param become the holder's type and its
     * secondary payload.
     */
    public AntivirusEventResult(AntivirusEventType type, Object param) {
        super(0, type, param);
    }

    public int getScanObjectCount() {
        requireEqual(AntivirusEventType.ScanObjectCountChanged);
        // A payload of another type raises ClassCastException, and a null Integer raises
        // NullPointerException on unboxing; the other primitive getters behave the same.
        return ((Integer) getSecondary()).intValue();
    }

    public int getScanProgress() {
        requireEqual(AntivirusEventType.ScanProgressChanged);
        return ((Integer) getSecondary()).intValue();
    }

    public int getScanProgressCalculated() {
        requireEqual(AntivirusEventType.ScanProgressCalculated);
        return ((Integer) getSecondary()).intValue();
    }

    public boolean wasNewObjectAppeared() {
        requireEqual(AntivirusEventType.ScanNewObjectAppeared);
        return ((Boolean) getSecondary()).booleanValue();
    }

    public int getScanFinished() {
        requireEqual(AntivirusEventType.ScanFinished);
        return ((Integer) getSecondary()).intValue();
    }

    public ScanStatus getServiceState() {
        requireEqual(AntivirusEventType.ServiceStateChanged);
        return (ScanStatus) getSecondary();
    }

    public int getBasesUpdateProgress() {
        requireEqual(AntivirusEventType.BasesUpdateProgressChanged);
        return ((Integer) getSecondary()).intValue();
    }

    public AntivirusUpdateReason getBasesUpdateReason() {
        requireEqual(AntivirusEventType.BasesUpdateStarted);
        return (AntivirusUpdateReason) getSecondary();
    }

    public AntivirusUpdateError getBasesUpdateError() {
        // Only BasesUpdateFailed is accepted, and a null UpdateResult throws rather than returning
        // a null error.
        requireEqual(AntivirusEventType.BasesUpdateFailed);
        UpdateResult result = (UpdateResult) getSecondary();
        if (result != null) {
            return result.error;
        }
        byte length = encodedKey[10];
        throw new IllegalStateException(decode(length, length, length).intern());
    }

    public BasesUpdateStatus getBasesUpdateState() {
        requireEqual(AntivirusEventType.BasesUpdateStateChanged);
        return (BasesUpdateStatus) getSecondary();
    }

    public StringPair getVirusDetected() {
        requireEqual(AntivirusEventType.ScanVirusDetected);
        return (StringPair) getSecondary();
    }

    public String getScanFilePath() {
        requireEqual(AntivirusEventType.ScanStartedForFile);
        return (String) getSecondary();
    }

    public MonitorMode getMonitorMode() {
        requireEqual(AntivirusEventType.MonitorModeChanged);
        return (MonitorMode) getSecondary();
    }

    public String getQuarantineFailure() {
        requireEqual(AntivirusEventType.QuarantineFailed);
        return (String) getSecondary();
    }

    public boolean isBasesUpdateFinished() {
        // Both finished and failed events are accepted; the flag returned is whatever UpdateResult
        // was built with, not derived from the event type.
        requireOneOf(new AntivirusEventType[]{AntivirusEventType.BasesUpdateFinished, AntivirusEventType.BasesUpdateFailed});
        UpdateResult result = (UpdateResult) getSecondary();
        if (result != null) {
            return result.success;
        }
        byte length = encodedKey[10];
        throw new IllegalStateException(decode(length, length, length).intern());
    }

    // Decodes an obfuscated string from the key table.
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        byte[] encodedArray = encodedKey;
        int padding = indexSeed * 4 + 4;
        // The output length is lengthSeed*2+18 and the first char is valueSeed*4+69; each later
        // char subtracts the next table entry and 3, reading from index indexSeed*4+4.
        int stringLength = lengthSeed * 2 + 18;
        int charValue = valueSeed * 4 + 69;
        int iterator = 0;
        byte[] result = new byte[stringLength];
        int lastIndex = stringLength - 1;
        if (encodedArray == null) {
            padding++;
            charValue = charValue + -lastIndex - 3;
        }
        while (true) {
            result[iterator] = (byte) charValue;
            if (iterator == lastIndex) {
                return new String(result, 0);
            }
            iterator++;
            byte delta = encodedArray[padding];
            padding++;
            charValue = charValue + -delta - 3;
        }
    }
}
