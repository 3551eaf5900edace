package app.core;

import com.evvania.ipm.IpmNotificationEventType;

/**
 * Holds an IpmActionMessage with its event type and an extra object; getPayload returns the
 * message.
 */
public class IpmStateNotification extends AbstractHolder<IpmActionMessage, IpmNotificationEventType> {
    public IpmStateNotification(IpmActionMessage ipmActionMessage, IpmNotificationEventType ipmNotificationEventType, Object obj) {
        super(ipmActionMessage, ipmNotificationEventType, obj);
    }

    public IpmActionMessage getPayload() {
        return getPrimary();
    }
}
