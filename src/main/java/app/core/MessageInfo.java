package app.core;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

/**
 * Represents the text and urls for the message
 */
public interface MessageInfo {
    /**
     * Severity of the notification
     *
     * @return severity
     */
    IpmMessageSeverityEnum getSeverity();

    /**
     * Gets priority.
     *
     * @return priority
     */
    int getPriority();

    /**
     * Title of the news
     *
     * @return title
     */
    String getTitle();

    /**
     * Duration of the notification
     *
     * @return duration
     */
    int getDuration();

    /**
     * Body of the news item
     *
     * @return text
     */
    String getText();

    /**
     * Url of the news item
     *
     * @return url
     */
    String getUrl();
}
