package app.core;

import com.evvania.ipm.IpmNotificationEventType;

/**
 * Holds an IpmMessage2 with its event type and an extra object; getPayload returns the message.
 */
public class IpmPolicyNotification extends AbstractHolder<IpmMessage2, IpmNotificationEventType> {
    public IpmPolicyNotification(IpmMessage2 ipmMessage2, IpmNotificationEventType ipmNotificationEventType, Object obj) {
        super(ipmMessage2, ipmNotificationEventType, obj);
    }

    public IpmMessage2 getPayload() {
        return getPrimary();
    }
}
