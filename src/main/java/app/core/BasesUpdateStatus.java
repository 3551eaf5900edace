/*
 * A snapshot of a signature-base update: its state, progress and reason. Every change goes through
 * copy and returns a new object; createRunning starts an update at progress 0 with a reason, and
 * stopped ends it. This lets the manager replace its snapshot rather than edit one in place.
 */
package app.core;

import com.evvania.antivirus.AntivirusUpdateBasesStateType;
import com.evvania.antivirus.AntivirusUpdateReason;

public final class BasesUpdateStatus implements Cloneable {
    private AntivirusUpdateBasesStateType state = AntivirusUpdateBasesStateType.Stopped;
    /**
     * Defaults to 100, so a status that was never run reads as complete.
     */
    private int progress = 100;
    private AntivirusUpdateReason updateReason;

    @Override
    protected Object clone() {
        return copy();
    }

    private BasesUpdateStatus() {
    }

    private BasesUpdateStatus(AntivirusUpdateBasesStateType state) {
        this.state = state;
    }

    public static BasesUpdateStatus createStopped() {
        return new BasesUpdateStatus(AntivirusUpdateBasesStateType.Stopped);
    }

    public BasesUpdateStatus withProgress(int progress) {
        BasesUpdateStatus copy = copy();
        copy.progress = progress;
        return copy;
    }

    public static BasesUpdateStatus createRunning(AntivirusUpdateReason reason) {
        BasesUpdateStatus result = new BasesUpdateStatus(AntivirusUpdateBasesStateType.Running);
        result.progress = 0;
        result.updateReason = reason;
        return result;
    }

    public BasesUpdateStatus stopped() {
        BasesUpdateStatus copy = copy();
        copy.state = AntivirusUpdateBasesStateType.Stopped;
        // Stopping keeps the last progress value but clears the reason.
        copy.updateReason = null;
        return copy;
    }

    public AntivirusUpdateBasesStateType getState() {
        return this.state;
    }

    public int getProgress() {
        return this.progress;
    }

    protected BasesUpdateStatus copy() {
        try {
            // The copy is shallow, so it shares the same updateReason reference; Cloneable is
            // implemented, so the catch cannot be reached in practice.
            return (BasesUpdateStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
