/*
 * Turns a queued CommandItem into an ActionBundle by choosing one of three routes from its
 * ActionInfo. The SMS route comes first, then a route through the CommandManager when the
 * quaternary checked flag is set, and otherwise a UCP route whose actions report to the stored
 * completion callback. Each route pairs its action with a finisher and a new CommandFactoryImpl.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.antitheft.ucp.MugshotUcpAction;
import com.dorrarex.kts.antitheft.ucp.UcpAction;
import com.evvania.kmsshared.KMSApplication;

public class CommandActionFactory {
    private CommandManager commandManager;
    private CommandCompletionCallback settings;

    public CommandActionFactory(CommandManager commandManager2, CommandCompletionCallback settings2) {
        this.commandManager = commandManager2;
        this.settings = settings2;
    }

    /**
     * Affects only bundles built after this call. Actions already created keep the callback they
     * were given.
     */
    public void setSettings(CommandCompletionCallback _settings) {
        this.settings = _settings;
    }

    public ActionBundle createActionBundle(CommandItem command) {
        ActionStateCommand action;
        ResultProvider2 finisher;
        CommandFactory3 handler;
        ActionInfo actionInfo = command.getActionInfo();
        // SMS is tested first, so an SMS command takes this route whatever the checked flag says.
        if (actionInfo.isSms()) {
            action = new SendSmsCommand(actionInfo);
            finisher = new SmsCommand(command, KMSApplication.appContext);
            handler = new CommandFactoryImpl();
        } else if (SettingsRegistry.getQuaternarySettings().isChecked()) {
            action = new SyncCommand(this.commandManager, actionInfo);
            finisher = new ResultCommand(command);
            handler = new CommandFactoryImpl();
        } else {
            // Photo requests need a MugshotUcpAction. Any other action must be a UcpAction, or the
            // cast throws ClassCastException.
            if (actionInfo.getActionName() == AntiThiefCommandType.GetPhotoFromDevice) {
                action = new MugshotCommandAction((MugshotUcpAction) actionInfo, this.settings);
            } else {
                action = new UcpCommandAction((UcpAction) actionInfo, this.settings);
            }
            finisher = new ResultCommand(command);
            handler = new CommandFactoryImpl();
        }
        return new ActionBundle(handler, action, finisher);
    }
}
