package com.evvania.ipm;

import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import app.core.AppContext;
import app.core.Issue;
import app.core.IpmMessage2;
import app.core.IpmPolicyNotification;

/**
 * A news message in the issues list. Its action opens the message; hiding it withdraws the
 * message's issue.
 */
public class IpmIssue extends AbstractIssue {
    private final IpmMessage2 message;

    public IpmIssue(IpmMessage2 message, String key) {
        super(key, message.important ? IssueType.Warning : IssueType.News, -1, -1);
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
    public boolean isCloseable() {
        return message.dismissable;
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(new IpmPolicyNotification(message, IpmNotificationEventType.TrySolve, null));
    }

    @Override
    public Issue resolveIssue() {
        AppContext.getEventBus().publish(new IpmPolicyNotification(message, IpmNotificationEventType.Hide, null));
        return super.resolveIssue();
    }
}
