package app.core;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

/**
 * Simple event listener
 */
public interface MessageEventListener {
    /**
     * Called for a news id.
     *
     * @param newsId id of the news
     */
    void onNewsRemoved(long newsId);

    /**
     * Called when a message is shown.
     *
     * @param newsId      id of the news
     * @param messageId   messageId
     * @param severity    severity
     * @param dismissable dismissable
     */
    void onMessageShown(long newsId, long messageId, IpmMessageSeverityEnum severity, boolean dismissable);

    /**
     * Called when a message is queued.
     *
     * @param otherNewsId     the message
     * @param severity        severity
     * @param messageId       messageId
     * @param activationTime  activation time
     * @param queueId         queueId
     * @param activationStart activation start
     */
    void onMessageQueued(MessageInfo otherNewsId, int severity, final long messageId, final long activationTime, String queueId, String activationStart);
}
