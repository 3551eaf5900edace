package app.core;

/**
 * The outcome of a remote command: a code (0 for success) and the message that goes with it.
 */
public interface CommandResult {
    int getCode();

    String getMessage();
}
