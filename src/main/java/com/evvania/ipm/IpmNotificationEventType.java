package com.evvania.ipm;

import app.core.IpmActionMessage;
import app.core.IpmMessage2;
import app.core.IpmPolicyNotification;
import app.core.IpmStateNotification;

/**
 * A message's notification was shown or taken back, published on the event bus with the message.
 */
public enum IpmNotificationEventType {
    Show,
    Hide,
    /** The user chose to act on the message from the issues list. */
    TrySolve;

    public IpmPolicyNotification newEvent(IpmMessage2 message) {
        return new IpmPolicyNotification(message, this, null);
    }

    public IpmStateNotification newEvent(IpmActionMessage message) {
        return new IpmStateNotification(message, this, null);
    }
}
