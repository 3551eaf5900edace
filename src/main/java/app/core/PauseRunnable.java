/*
 * Each time this runnable is executed, it calls the static HostOwner.access$2400 with the stored
 * owner.
 */
package app.core;

class PauseRunnable implements Runnable {
    final HostOwner owner;

    PauseRunnable(HostOwner hostOwner) {
        this.owner = hostOwner;
    }

    @Override
    public void run() {
        HostOwner.access$2400(this.owner);
    }
}
