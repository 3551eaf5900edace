package app.core;

/**
 * One row of a picker list (contacts, calls, messages): its kind (commandId), the icon shown while
 * enabled (retryCount) and while disabled (timeout), its title (phoneNumber) and its value
 * (message).
 */
public class CommandData {
    public final int commandId;
    public final int retryCount;
    public final int timeout;
    public final String phoneNumber;
    public final String message;

    public CommandData(int commandId, int retryCount, int timeout, String phoneNumber, String message) {
        this.commandId = commandId;
        this.retryCount = retryCount;
        this.timeout = timeout;
        this.phoneNumber = phoneNumber;
        this.message = message;
    }
}
