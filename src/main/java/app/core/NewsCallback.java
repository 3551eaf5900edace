package app.core;

import com.dorrarex.components.ipm.ContentReference;

/**
 * Processes news scheduling callbacks.
 */
class NewsCallback implements DelayListener {
    final ContentScheduler owner;

    /**
     * Initializes a new instance of the <see cref="NewsCallback"/> class.
     *
     * @param owner the owner
     */
    NewsCallback(ContentScheduler owner) {
        this.owner = owner;
    }

    /**
     * Handles the callback for a news message.
     *
     * @param id the message id
     */
    @Override
    public void onElapsed(long id) {
        boolean active;
        synchronized (owner.lock) {
            // An elapsed NEWS id becomes -2, which getMessages resolves and rescheduleAll skips;
            // the cache is cleared so the next getMessages rebuilds it.
            owner.updateMessageId(id, -2L, ContentReference.ContentType.NEWS);
            active = !owner.scheduledStates.isEmpty();
            owner.clearCache();
        }

        owner.updateDisplay(active);
    }
}
