/*
 * Extends AdListener with access to request settings and two status checks.
 */
package app.core;

public interface Settings2 extends AdListener {
    RequestOptions2 getSettings();

    boolean hasAbnormalPulse();

    boolean isFinished();
}
