package app.core;

/**
 * Provides messages and their entries.
 */
public interface ContentRepository {
    /**
     * Resolves a url from the given values.
     *
     * @param actionType action type
     * @param messageId  messageId
     * @param hashToPass the hash to pass
     * @return url to open
     */
    String resolveUrl(String actionType, final String messageId, String hashToPass);

    /**
     * Gets whether the repository is enabled.
     *
     * @return enabled
     */
    boolean isEnabled();

    /**
     * Get entries in the repository
     *
     * @return entries
     */
    Iterable<MessageEntry> getEntries();

    /**
     * Create a new entry with content
     *
     * @param langCode language code
     * @param html     html flag
     * @param title    title
     * @param message  message
     * @return messageInfo
     */
    MessageInfo createMessage(String langCode, boolean html, String title, String message);

    /**
     * Gets the current message.
     *
     * @return current message
     */
    MessageInfo getCurrentMessage();

    /**
     * Gets the default message.
     *
     * @return default message
     */
    MessageInfo getDefaultMessage();

    /**
     * Gets additional messages
     *
     * @return additional messages
     */
    Iterable<MessageInfo> getMessages();
}
