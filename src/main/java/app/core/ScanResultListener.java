/*
 * Turns each scan result into a threat. onResult reads values from ScanResult2 and classifies the
 * threat by name. It then builds a ThreatRecord, or a PackageThreat when a file path was given,
 * and hands it with the scan origin to ThreatFactory.createThreat. Finally it writes the returned
 * category and virus name to the Visitor.
 */
package app.core;

import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScanOrigin;
import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

public final class ScanResultListener implements ResultHandler2 {
    private final ThreatFactory scanner;
    private final String filePath;
    private final int flags;
    private final ScanOrigin origin;

    public ScanResultListener(ThreatFactory scanner, int flags, ScanOrigin origin) {
        this(scanner, null, flags, origin);
    }

    public ScanResultListener(ThreatFactory scanner, String filePath, int flags, ScanOrigin origin) {
        this.scanner = scanner;
        this.filePath = filePath;
        this.flags = flags;
        this.origin = origin;
    }

    private static ThreatType classifyThreat(int infectedType, String virusName) {
        ThreatType mThreatType = ThreatType.None;
        // Only infected types 1 and 3 are classified by virus name; any other type gives
        // ThreatType.None.
        return (infectedType == 1 || infectedType == 3) ? ThreatClassifier.classifyThreat(virusName) : mThreatType;
    }

    @Override
    public void onResult(ScanResult2 response, Visitor result) {
        int infectedType = response.getSize();
        int category = response.getSize();
        String virusName1 = response.getName();
        String name = response.getName();
        String virusName2 = response.getName();
        int verdict = response.getSize();
        int processCure = response.getSize();
        int dangerLevel = response.getSize();
        // When the second name is empty, the first one is used instead.
        String finalName = StringUtils.isEmpty(name) ? virusName1 : name;

        ThreatType mThreatType = classifyThreat(infectedType, virusName2);
        // A verdict of -77 marks the threat as an application.
        boolean isApplication = verdict == -77;

        ThreatRecord threatRecord;

        // The three-argument constructor leaves filePath null, which gives a plain ThreatRecord;
        // otherwise a PackageThreat carries the path.
        if (this.filePath == null) {
            threatRecord = new ThreatRecord(virusName2, finalName, virusName1, isApplication, VerdictType.fromInt (processCure), VerdictDanger.fromInt (dangerLevel), verdict);
        } else {
            threatRecord = new PackageThreat(virusName2, finalName, virusName1, this.filePath, isApplication, VerdictType.fromInt (processCure), VerdictDanger.fromInt (dangerLevel), verdict);
        }

        // The record is marked as failing the cloud check only when neither bit 512 nor bit 1024
        // is set. For example, flags 0 or 256 mark it, while 512 or 1536 do not.
        if ((this.flags & 512) == 0 && (this.flags & 1024) == 0) {
            threatRecord.markCloudCheckFailed();
        }

        ThreatDetection createThreat = this.scanner.createThreat(   infectedType,   category,   threatRecord,   mThreatType,   verdict, this.origin);
        // An int is written first and then a string, in that order.
        result.writeInt (   createThreat.category);
        result.writeString (createThreat.virusName);
    }
}
