package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;

/**
 * Info: privacy protection is on but its hidden contacts are not chosen yet.
 */
public class PrivacyProtectionStatusIssue extends AbstractIssue {
    public static final String issueClassName = PrivacyProtectionStatusIssue.class.getName();

    public PrivacyProtectionStatusIssue() {
        super(issueClassName, IssueType.Info, R.string.kis_issues_privacy_not_configured_title, -1);
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.ConfigurePrivacyProtection.newEvent());
    }
}
