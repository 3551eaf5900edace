package com.dorrarex.kts.antitheft;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import java.io.Serializable;

/**
 * One remote command: its type, its id, where it came from (SMS or portal) and, for SMS, the
 * phone to answer. It is stored with its queue item, so the "old" mark survives a restart.
 */
public class ActionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final AntiThiefCommandType actionName;
    private final boolean sms;
    private String actionId;
    private String phone;
    private boolean old;

    public ActionInfo(AntiThiefCommandType actionName, boolean sms) {
        this.actionName = actionName;
        this.sms = sms;
    }

    public AntiThiefCommandType getActionName() {
        return this.actionName;
    }

    public boolean isSms() {
        return this.sms;
    }

    public String getActionId() {
        return this.actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isNew() {
        return !this.old;
    }

    public void setOld() {
        this.old = true;
    }
}
