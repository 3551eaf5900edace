package app.core;

import com.dorrarex.components.ucp.UcpCommandError;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.ucp.MugshotUcpAction;
import com.dorrarex.kts.antitheft.ucp.UcpAction;
import com.evvania.kmsshared.KMSApplication;

/**
 * Hands the portal's anti-theft commands (wipe, alarm, locate, photo) to the anti-theft
 * controller under the portal's command id. Their results go back through the portal's command
 * client, which the controller was started with. While anti-theft is off, the command fails as
 * switched off.
 */
public class UcpActionDispatcher implements RegistrationListener {

    /** Wipe: with the flag set the whole device is reset, else the owner's data is deleted. */
    @Override
    public void onAccountFlag(String commandId, boolean flag) {
        dispatch(new UcpAction(flag ? AntiThiefCommandType.HardReset : AntiThiefCommandType.SoftReset, commandId));
    }

    /** Alarm. */
    @Override
    public void onAccountUpdated(String commandId, String message) {
        dispatch(new UcpAction(AntiThiefCommandType.Alarm, commandId));
    }

    /** Locate. */
    @Override
    public void onAccountStatus(String commandId, String argument) {
        dispatch(new UcpAction(AntiThiefCommandType.GetDeviceLocation, commandId));
    }

    /** Photo: the portal client uploads it from imagePath. */
    @Override
    public void onActivationInfo(String commandId, String password, int reason, String status, String message, String extra, String imagePath) {
        dispatch(new MugshotUcpAction(commandId, imagePath));
    }

    private static void dispatch(UcpAction action) {
        AntiTheftController controller = KMSApplication.getAntiTheftController();
        if (controller != null) {
            controller.dispatchAndRefresh(action);
        } else {
            UcpStatusManager.getInstance().getCommandClient().onCommandError(action.getActionId(), UcpCommandError.ErrorFeatureIsOff, "");
        }
    }
}
