/*
 * Gathers the results of one scan. addClassifiedThreat keeps only detections whose virus name
 * ThreatClassifier maps to a suspicious type, and checkApkFile latches whether an APK was seen.
 * markFinished sets the finished flag, and reset clears the detections and both flags so the
 * collector can be reused for another scan.
 */
package app.core;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.shared.FileFormatRecognizer;

import java.util.ArrayList;
import java.util.List;

public class ScanResultCollector {
    private boolean apkFound;
    private boolean finished = false;

    public static final class DetectedThreat {
        public final ThreatRecord threatInfo;
        public final SuspiciousThreatType type;

        public DetectedThreat(ThreatRecord threatInfo, SuspiciousThreatType type) {
            super();
            this.threatInfo = threatInfo;
            this.type = type;
        }
    }

    private final List<DetectedThreat> detections = new ArrayList<>();

    public ScanResultCollector() {
        super();
    }

    /**
     * A null type means the name is not suspicious, so nothing is stored.
     */
    public void addClassifiedThreat(ThreatRecord threat, String virusName) {
        SuspiciousThreatType type = ThreatClassifier.classifySuspicious(virusName);
        if (type != null) {
            detections.add(new DetectedThreat(threat, type));
        }
    }

    /**
     * Once apkFound is true, later calls do nothing. Before that, only status 0 counts, and the
     * flag is set only when the record is marked as an APK and its object name is recognised as
     * one.
     */
    public void checkApkFile(final ThreatRecord threat, final int status) {
        if (!apkFound) {
            if (status != 0) {
                return;
            }
            if (threat.isApkFile() && FileFormatRecognizer.isApk(threat.getObjectName())) {
                this.apkFound = true;
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later additions, and reset empties it.
     */
    public List<DetectedThreat> getDetections() {
        return detections;
    }

    public boolean hasNoDetections() {
        return detections.isEmpty();
    }

    public boolean isApkFound() {
        return apkFound;
    }

    public boolean isFinished() {
        return finished;
    }

    public void markFinished() {
        this.finished = true;
    }

    public void reset() {
        this.detections.clear();
        this.apkFound = false;
        this.finished = false;
    }
}
