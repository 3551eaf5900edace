/*
 * Saves the owner's store while holding the owner's lock, but only when the owner's dirty flag is
 * set.
 */
package app.core;

class FlushTask implements Runnable {
    final ProtectionMonitor owner;

    FlushTask(ProtectionMonitor owner) {
        this.owner = owner;
    }

    public void run() {
        synchronized (owner) {
            if (owner.dirty) {
                owner.getStore().save();
            }
        }
    }
}
