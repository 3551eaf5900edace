/*
 * Represents an info issue that is always active and shows scan progress. Its title is formatted
 * with the ScanStatus percent, and the list shows it through a dedicated
 * AntivirusScanningInfoView.
 */
package com.evvania.antivirus;

import com.evvania.hero.R;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import app.core.AntivirusScanningInfoView;
import app.core.IssueListEntry;
import app.core.AppContext;
import app.core.ScanStatus;

public final class AntivirusScanningInfoIssue extends AbstractIssue {
    public static final String issueId = AntivirusScanningInfoIssue.class.getName();

    private final ScanStatus scanStatus;

    public AntivirusScanningInfoIssue(ScanStatus scanStatus) {
        super(issueId, IssueType.Info, R.string.kis_issues_antivirus_scanning, -1);
        this.scanStatus = scanStatus;
    }

    @Override
    public IssueListEntry getListItem() {
        return new AntivirusScanningInfoView(this);
    }

    @Override
    public CharSequence getTitle() {
        // Reads the percent on every call rather than once in the constructor.
        return AppContext.getApplication().getString(getTextResId(), scanStatus.getPercent());
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Does nothing on refresh, because this issue only displays progress.
     */
    @Override
    public void refresh() {
    }

    /**
     * Returns the same ScanStatus reference that was given to the constructor.
     */
    public ScanStatus getScanProgress() {
        return scanStatus;
    }
}
