/*
 * Info issue whose action publishes the event that shows the agreement wizard again.
 */
package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;
import app.core.Issue;

public class KsnSkippedIssue extends AbstractIssue {
    public static final String classKey = KsnSkippedIssue.class.getName();

    public KsnSkippedIssue() {
        super(classKey, IssueType.Info, R.string.str_ksn_agreement_skipped_issue_title, -1);
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.ShowAgreementUpdatedWizard.newEvent());
    }

    /**
     * Typed as Issue and builds one on every call with no check.
     */
    public static Issue create() {
        return new KsnSkippedIssue();
    }
}
