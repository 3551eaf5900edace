/*
 * Supplies progress to a ProgressTask and receives its finish signals.
 */
package app.core;

public interface TaskCallback {
    void onComplete();

    void onFinished();

    int getProgress();

    boolean shouldShowDialog();
}
