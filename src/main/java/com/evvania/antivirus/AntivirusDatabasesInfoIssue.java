package com.evvania.antivirus;

import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;
import com.evvania.kmsshared.AntivirusDatabasesStatus;
import com.evvania.kmsshared.Utils;

import app.core.AppContext;

/**
 * The state of the anti-virus databases: an info line while they are up to date, a warning when
 * they are old and a critical issue when they are very old. Each has its own key; the factory of
 * a state that does not hold returns null, which clears that key.
 */
public class AntivirusDatabasesInfoIssue extends AbstractIssue {
    public static final String issueId = AntivirusDatabasesInfoIssue.class.getName();
    public static final String warningIssueId = issueId + ".warning";
    public static final String infoIssueId = issueId + ".info";

    private AntivirusDatabasesInfoIssue(String key, IssueType type, int titleResId) {
        super(key, type, titleResId, -1);
    }

    public static AntivirusDatabasesInfoIssue createIssue() {
        return Utils.getDatabasesStatus() == AntivirusDatabasesStatus.VeryOld
                ? new AntivirusDatabasesInfoIssue(issueId, IssueType.Critical, R.string.kis_issues_bases_very_old_title) : null;
    }

    public static AntivirusDatabasesInfoIssue createWarning() {
        return Utils.getDatabasesStatus() == AntivirusDatabasesStatus.Old
                ? new AntivirusDatabasesInfoIssue(warningIssueId, IssueType.Warning, R.string.kis_issues_bases_old_title) : null;
    }

    public static AntivirusDatabasesInfoIssue createInfo() {
        return Utils.getDatabasesStatus() == AntivirusDatabasesStatus.Actual
                ? new AntivirusDatabasesInfoIssue(infoIssueId, IssueType.Info, R.string.kis_issues_bases_actual_title) : null;
    }

    @Override
    public boolean isActive() {
        return getType().isProblem();
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.BasesUpdateRequested.newEvent());
    }
}
