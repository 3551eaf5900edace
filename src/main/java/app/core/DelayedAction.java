/*
 * Runnable that sets the stored key as the client id on the owner's service and only then runs the
 * optional follow-up action; a null follow-up is skipped.
 */
package app.core;

class DelayedAction implements Runnable {
    final TrackerController owner;
    final String key;
    final Runnable next;

    DelayedAction(TrackerController trackerController, String key, Runnable action) {
        this.owner = trackerController;
        this.key = key;
        this.next = action;
    }

    @Override
    public void run() {
        this.owner.service.setClientId(this.key);
        if (this.next != null) {
            this.next.run();
        }
    }
}
