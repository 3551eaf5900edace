package com.evvania.antivirus;

import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import app.core.AppContext;
import app.core.Issue;

public class AntivirusDisabledIssue extends AbstractIssue {

    public static final String issueId = AntivirusDisabledIssue.class.getName();

    /**
     * Private, so instances come only from createIssue.
     */
    private AntivirusDisabledIssue() {
        super(issueId, IssueType.Critical, R.string.kis_issues_antivirus_disabled_title, -1);
    }

    /**
     * Posts an event to show the monitor mode dialog; it does not re-evaluate the issue.
     */
    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.ShowAntivirusMonitorModeDialog.newEvent());
    }

    /**
     * Returns an issue only when the app is licensed and the monitor mode is
     * Disabled. Otherwise it returns null, which callers must handle.
     */
    public static Issue createIssue() {
        if (AppContext.getLicenseChecker().isLicensed()) {
            final boolean disabled = (AppContext.getEventHandler().getMode() == MonitorMode.Disabled);
            if (disabled) {
                return new AntivirusDisabledIssue();
            }
        }
        return null;
    }
}
