package com.dorrarex.kts.antitheft;

/**
 * A queued remote command; its unique id is the command's id, under which its result goes back.
 */
public class CommandItem extends QueueItem {
    private static final long serialVersionUID = 1L;
    private final ActionInfo actionInfo;

    public CommandItem(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public ActionInfo getActionInfo() {
        return this.actionInfo;
    }

    @Override
    public String getUniqueId() {
        return this.actionInfo.getActionId();
    }

    @Override
    public boolean isNetworkDependant() {
        return false;
    }
}
