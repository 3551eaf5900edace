package com.dorrarex.kts.antitheft.ucp;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

/**
 * A command from the portal client, under the portal's command id.
 */
public class UcpAction extends ActionInfo {
    private static final long serialVersionUID = 1L;

    public UcpAction(AntiThiefCommandType type, String commandId) {
        super(type, false);
        setActionId(commandId);
    }
}
