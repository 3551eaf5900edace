/*
 * A snapshot of one scan: its state, counters, threats found, current file and start and end
 * times. Each with, incrementTotal and finish call returns a modified copy, except resetErrors,
 * which changes the object in place. getProgressFraction and getElapsedTime turn the raw fields
 * into a percentage and a duration.
 */
package app.core;

import android.os.SystemClock;

import com.evvania.antivirus.AntivirusStateType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScanStatus implements Cloneable {
    private AntivirusStateType state = AntivirusStateType.Finished;
    /**
     * -1 means the total is not known yet, and progress then reads as 0 percent.
     */
    private int progressBase = -1;
    private int scannedCount;
    private int processedCount;
    private int totalCount;
    private int errorCount;
    /**
     * Long.MIN_VALUE marks a time that is not set; getElapsedTime returns that value when it
     * cannot compute a duration.
     */
    private long startTime = Long.MIN_VALUE;
    private long endTime = Long.MIN_VALUE;
    private List<StringPair> threats = new ArrayList<>();
    private String currentPath = null;

    @Override
    protected Object clone() {
        return copy();
    }

    private ScanStatus() {
    }

    private ScanStatus(AntivirusStateType state) {
        this.state = state;
    }

    public static ScanStatus createFinished() {
        return new ScanStatus(AntivirusStateType.Finished);
    }

    public ScanStatus withTotal(int progressBase) {
        ScanStatus copy = copy();
        copy.progressBase = progressBase;
        return copy;
    }

    public ScanStatus withProcessed(int processedCount) {
        ScanStatus copy = copy();
        copy.processedCount = processedCount;
        return copy;
    }

    public ScanStatus withScanned(int scannedCount) {
        ScanStatus copy = copy();
        copy.scannedCount = scannedCount;
        return copy;
    }

    public ScanStatus withThreat(StringPair info) {
        ScanStatus copy = copy();
        // copy gives each snapshot its own threat list, so adding here leaves the previous
        // snapshot's list unchanged.
        copy.threats.add(info);
        return copy;
    }

    public ScanStatus withPath(String path) {
        ScanStatus copy = copy();
        copy.currentPath = path;
        return copy;
    }

    public static ScanStatus createRunning() {
        ScanStatus result = new ScanStatus(AntivirusStateType.Running);
        result.startTime = SystemClock.elapsedRealtime();
        result.endTime = Long.MIN_VALUE;
        return result;
    }

    public ScanStatus finish(int errorCount) {
        ScanStatus copy = copy();
        copy.state = AntivirusStateType.Finished;
        copy.endTime = SystemClock.elapsedRealtime();
        copy.currentPath = null;
        copy.errorCount = errorCount;
        return copy;
    }

    public AntivirusStateType getState() {
        return this.state;
    }

    public ScanStatus incrementTotal() {
        ScanStatus copy = copy();
        copy.totalCount++;
        return copy;
    }

    public int getProcessedCount() {
        return this.processedCount;
    }

    public List<StringPair> getThreats() {
        // Read-only view of this snapshot's list; changes to it would throw.
        return Collections.unmodifiableList(this.threats);
    }

    public String getCurrentPath() {
        return this.currentPath;
    }

    /**
     * Unlike the other changers, this edits the current object instead of returning a copy.
     */
    public void resetErrors() {
        this.errorCount = 0;
    }

    protected ScanStatus copy() {
        try {
            ScanStatus copy = (ScanStatus) super.clone();
            copy.threats = new ArrayList<>(this.threats);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public int getErrorCount() {
        return this.errorCount;
    }

    public int getPercent() {
        // The cast truncates, so 33.9 becomes 33.
        return (int) getProgressFraction();
    }

    public boolean isRunning() {
        return getState() == AntivirusStateType.Running;
    }

    private static long nonNegative(long x) {
        // Zero is treated like a negative value: both become Long.MIN_VALUE, the "no time" marker.
        return x > 0 ? x : Long.MIN_VALUE;
    }

    public long getElapsedTime() {
        if (isRunning()) {
            // A running scan measures from the start time to now on the monotonic clock.
            return nonNegative(SystemClock.elapsedRealtime() - this.startTime);
        }
        if (this.startTime == Long.MIN_VALUE || this.endTime == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        // For example, a start of 1000 and an end of 4000 give 3000 ms.
        return nonNegative(this.endTime - this.startTime);
    }

    public float getProgressFraction() {
        if (this.progressBase < 0) {
            return 0.0f;
        }
        if (this.progressBase == 0) {
            // A total of zero means there is nothing to scan, so progress is full.
            return 100.0f;
        }
        // For example, 30 scanned of 120 gives 25.0; 150 of 120 is capped at 1 and gives 100.0.
        float progress = ((float) this.scannedCount) / ((float) this.progressBase);
        if (Float.compare(progress, 1.0f) > 0) {
            progress = 1.0f;
        }
        return 100.0f * progress;
    }
}
