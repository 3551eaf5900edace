package app.core;

import com.dorrarex.components.ucp.PositionInfo;
import com.dorrarex.components.ucp.UcpCommandError;

/**
 * Receives the outcome of each portal command by its id, and the end of a batch.
 */
public interface CommandCompletionCallback {
    void onCompleted();

    void onCommandResult(String commandId);

    void onCommandError(String commandId, UcpCommandError error, String extra);

    void onCommandPosition(String commandId, PositionInfo position);
}
