/*
 * Runnable scheduled by PowerSaveNotifier that performs the delayed notification without
 * scheduling another.
 */
package app.core;

class RefreshTask implements Runnable {
    final PowerSaveNotifier owner;

    RefreshTask(PowerSaveNotifier owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        PowerSaveNotifier.requestRefresh(this.owner, false);
    }
}
