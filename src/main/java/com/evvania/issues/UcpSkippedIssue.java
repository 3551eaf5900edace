package com.evvania.issues;

import com.evvania.hero.R;

import app.core.AppContext;
import app.core.BusEvent;

/**
 * Info: the user skipped the web portal sign-in. Its action asks the issues screen to explain the
 * portal.
 */
public class UcpSkippedIssue extends AbstractIssue {
    public static final String issueClassName = UcpSkippedIssue.class.getName();

    /** Published by the issue's action. */
    public static final class UcpSkippedCallback implements BusEvent {
    }

    public UcpSkippedIssue() {
        super(issueClassName, IssueType.Info, R.string.kis_issues_ucp_skipped_title, -1);
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(new UcpSkippedCallback());
    }
}
