/*
 * Static helpers that act on one detected threat and record the outcome in Reports.
 * handleDetectedThreat first tries to remove the threat, and otherwise reports it by threat type.
 * quarantineThreat moves the file into quarantine and treats the result as failed if the file is
 * still on disk afterwards, taking the quarantined copy back out. On a failure caused by low disk
 * space it also publishes the space needed.
 */
package app.core;

import android.text.format.Formatter;

import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.QuarantineException;
import com.norsavia.antivirus.QuarantineExceptionReason;
import com.norsavia.antivirus.QuarantineItemInfo;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;

public final class ThreatQuarantineHandler {
    private static final byte[] encodedMessageData = new byte[]{(byte) 100, (byte) -79, (byte) -96, (byte) -57, (byte) 30, (byte) 13, (byte) 0, (byte) 1, (byte) 5, (byte) -84, (byte) 80, (byte) 5, (byte) -2, (byte) -11, (byte) -72, (byte) 84, (byte) -5, (byte) -79, (byte) 81, (byte) 4, (byte) -20, (byte) 17, (byte) -17, (byte) 13, (byte) 6, (byte) -11, (byte) 5, (byte) -9, (byte) -43, (byte) -26, (byte) 37, (byte) -9, (byte) -11, (byte) -69, (byte) 79, (byte) -9, (byte) -70, (byte) 80, (byte) 2, (byte) -3, (byte) -13, (byte) 10, (byte) -7, (byte) 8, (byte) -77, (byte) 73, (byte) 5, (byte) -78, (byte) 70, (byte) 3, (byte) 3, (byte) -7, (byte) -69, (byte) 73, (byte) 10, (byte) -83, (byte) 78, (byte) 1, (byte) 5, (byte) -84, (byte) 50, (byte) 23, (byte) 10, (byte) -8, (byte) 12, (byte) -22, (byte) 17, (byte) -13, (byte) -57, (byte) -12, (byte) 33, (byte) 35, (byte) 19, (byte) -22, (byte) 17, (byte) -13, (byte) -69, (byte) 79, (byte) 3, (byte) -82, (byte) 45, (byte) 20, (byte) 11, (byte) 11, (byte) -22, (byte) 17, (byte) -13};
    private static int defaultDays = 38;
    /**
     * Log tag used when a quarantine attempt fails.
     */
    private static final String tag = ThreatQuarantineHandler.class.getSimpleName();

    private ThreatQuarantineHandler() {
    }

    public static boolean isOldQuarantineItem() {
        ConfigEntries settings = SettingsRegistry.getPrimarySettings();
        // Returns true once more than 1,209,600,000 ms (14 days) have passed since the time held
        // in the settings' size field.
        return System.currentTimeMillis() - settings.getSizeBytes() > 1209600000L;
    }

    public static boolean handleDetectedThreat(ThreatInfo ti, ThreatType type, boolean settingsChanged) {
        boolean rawThreat = false;
        String fileName = ti.getFileFullPath();
        // A successful removal returns true, and is reported with type 1 only when the flag is
        // set.
        if (KMSApplication.getAntivirus().removeThreat(ti)) {
            rawThreat = true;
            if (settingsChanged) {
                Reports.add(1, fileName);
            }
        } else {
            int reportType;
            // A removal that failed is always reported, with code 5, 52 or 53 according to threat
            // type; any other type throws before anything is reported.
            switch (type) {
                case Malware:
                    reportType = 5;
                    break;
                case Adware:
                    reportType = 52;
                    break;
                case Riskware:
                    reportType = 53;
                    break;
                default:
                    byte b = encodedMessageData[7];
                    throw new IllegalArgumentException(decodeString(b, b | 24, encodedMessageData[7]).intern());
            }
            Reports.add(reportType, fileName);
        }
        return rawThreat;
    }

    public static boolean quarantineThreat(ThreatInfo ti, ThreatType threatType) {
        Antivirus av = KMSApplication.getAntivirus();
        String fileName = ti.getFileFullPath();
        File file = new File(fileName);
        boolean quarantineResult = false;
        try {
            av.addToQuarantine(ti);
            // addToQuarantine can return without moving the file, so success is judged by whether
            // the file is gone from disk.
            if (file.exists()) {
                Reports.add(6, fileName);
                // This runs inside the try, so a QuarantineException thrown here goes to the same
                // catch as one from addToQuarantine.
                removeFromQuarantine(ti);
            } else {
                Reports.add(2, fileName);
                quarantineResult = true;
            }
        } catch (QuarantineException e) {
            KMSLog.log(tag, decodeString(encodedMessageData[6], -encodedMessageData[7], encodedMessageData[6]).intern() + fileName);
            // If the file is gone even though an exception was thrown, nothing is reported and the
            // method still returns false.
            if (file.exists()) {
                Reports.add(6, fileName);
                if (e.getReason() == QuarantineExceptionReason.NotEnoughDiskSpace) {
                    // The size shown is the file length plus 512,000 bytes: a 1,000,000-byte file
                    // gives 1,512,000 bytes, formatted for display.
                    String size = Formatter.formatShortFileSize(KMSApplication.getInstance(), new File(fileName).length() + 512000L);
                    AppContext.getEventBus().publish(AntivirusEventType.QuarantineFailed.newEvent(size));
                }
                Utils.onQuarantineFailed(KMSApplication.getInstance());
            }
        }
        return quarantineResult;
    }

    // The file is still on disk, so the copy just put in quarantine is dropped again.
    private static void removeFromQuarantine(ThreatInfo ti) throws QuarantineException {
        QuarantineItemInfo quarantineItem = findQuarantineItem(ti);
        if (quarantineItem != null) {
            KMSApplication.getAntivirus().removeFromQuarantine(quarantineItem.mQuarantineName);
        }
    }

    private static QuarantineItemInfo findQuarantineItem(ThreatInfo ti) throws QuarantineException {
        Antivirus av = KMSApplication.getAntivirus();
        // The count is narrowed from long to int; an empty quarantine returns null without listing
        // any items.
        int objectsCount = (int) av.getQuarantineObjectsCount();
        if (objectsCount > 0) {
            // The item range is requested from 0 to count minus 1.
            for (QuarantineItemInfo qii : av.getQuarantineItems(0, objectsCount - 1)) {
                // An item matches only when the virus name and the full path built from its
                // directory and file name both match; the first match is returned.
                if (ti.getVirusName().equals(qii.mVirusName) && ti.getFileFullPath().equals(new File(qii.mFilePath, qii.mFileName).getAbsolutePath())) {
                    return qii;
                }
            }
        }
        return null;
    }

    // Decodes an obfuscated string stored in encodedMessageData.
    private static String decodeString(int seed, int offset, int lengthFactor) {
        int index = offset + 4;
        // The output length is lengthFactor times 31, plus 27. The first byte is seed times 17
        // plus 67, and each later byte adds the next table byte, starting at offset+5.
        int length = lengthFactor * 31 + 27;
        int value = seed * 17 + 67;
        byte[] data = encodedMessageData;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + last;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value += data[index];
        }
    }
}
