package com.evvania.ipm;

import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import app.core.AppContext;
import app.core.IpmActionMessage;
import app.core.IpmStateNotification;

/**
 * A licence notification in the issues list; its action opens the notification.
 */
public class IpmLicenseIssue extends AbstractIssue {
    public static final String classKey = IpmLicenseIssue.class.getName();
    private final IpmActionMessage message;

    public IpmLicenseIssue(IpmActionMessage message) {
        super(classKey, IssueType.Warning, -1, -1);
        this.message = message;
    }

    @Override
    public CharSequence getTitle() {
        return message.title;
    }

    @Override
    public CharSequence getDescription() {
        return message.body;
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(new IpmStateNotification(message, IpmNotificationEventType.TrySolve, null));
    }
}
