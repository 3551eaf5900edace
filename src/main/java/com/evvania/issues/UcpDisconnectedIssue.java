package com.evvania.issues;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

/**
 * Warning: the device lost its web portal account. Its action signs in again.
 */
public class UcpDisconnectedIssue extends AbstractIssue {
    public static final String issueClassName = UcpDisconnectedIssue.class.getName();

    private UcpDisconnectedIssue() {
        super(issueClassName, IssueType.Warning, R.string.kis_issues_ucp_disconnected_title, -1);
    }

    public static UcpDisconnectedIssue create() {
        return new UcpDisconnectedIssue();
    }

    @Override
    public void refresh() {
        WizardActivity.start(KMSApplication.appContext, 0);
    }
}
