/*
 * Clears the owner's scheduled flag, then, only if enabled is still set, starts a new thread
 * running ToggleFlagTask.
 */
package app.core;

class ResetFlagTask implements Runnable {
    final ProtectionMonitor owner;

    ResetFlagTask(ProtectionMonitor owner) {
        this.owner = owner;
    }

    public void run() {
        owner.scheduled = false;
        if (!owner.enabled.get()) {
            return;
        }
        new Thread(new ToggleFlagTask(this)).start();
    }
}
