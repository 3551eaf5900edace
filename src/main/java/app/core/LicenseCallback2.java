package app.core;

import com.dorrarex.components.ipm.ContentReference;

/**
 * Processes license scheduling callbacks.
 */
class LicenseCallback2 implements DelayListener {
    final ContentScheduler owner;

    /**
     * Initializes a new instance of the <see cref="LicenseCallback2"/> class.
     *
     * @param owner the owner
     */
    LicenseCallback2(ContentScheduler owner) {
        this.owner = owner;
    }

    /**
     * Handles the callback for a license notification.
     *
     * @param id the message id
     */
    @Override
    public void onElapsed(long id) {
        boolean running;
        synchronized (owner.lock) {
            // An elapsed license notification goes back to -1; the cache is left alone because
            // getMessages lists only NEWS references.
            owner.updateMessageId(id, -1L, ContentReference.ContentType.LICENSE_NOTIFICATION);
            running = !owner.scheduledStates.isEmpty();
        }

        owner.updateDisplay(running);
    }
}
