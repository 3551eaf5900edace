package app.core;

import android.location.Location;

import com.dorrarex.components.ucp.PositionInfo;
import com.dorrarex.components.ucp.UcpCommandError;
import com.dorrarex.kts.antitheft.ucp.UcpAction;

/**
 * Reports a portal command's result to the portal client under the command's id: a position, a
 * success, or an error (code 4 means the command is switched off).
 */
public class UcpCommandAction extends ActionStateCommand {
    private final CommandCompletionCallback callback;

    public UcpCommandAction(UcpAction action, CommandCompletionCallback callback) {
        super(action);
        this.callback = callback;
    }

    @Override
    public void execute(CommandResult result) {
        if (result == null) {
            return;
        }
        String commandId = this.actionInfo.getActionId();
        if (result.getCode() != 0) {
            this.callback.onCommandError(commandId, result.getCode() == 4 ? UcpCommandError.ErrorFeatureIsOff : UcpCommandError.UnknownError, "");
        } else if (result instanceof LocationReport && ((LocationReport) result).getLocation() != null) {
            Location l = ((LocationReport) result).getLocation();
            this.callback.onCommandPosition(commandId, new PositionInfo(l.getAltitude(), l.getAccuracy(), l.getLatitude(), l.getAccuracy(), l.getLongitude(), l.getAccuracy(), 0, 0, l.getSpeed(), 0));
        } else {
            this.callback.onCommandResult(commandId);
        }
    }
}
