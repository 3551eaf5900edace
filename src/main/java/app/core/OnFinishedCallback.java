/*
 * A single callback that CommandSyncTask runs at the start of every pass, before any sync.
 */
package app.core;

public interface OnFinishedCallback {
    void perform();
}
