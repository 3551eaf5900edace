/*
 * Critical issue for an expired account; it always has a description, and its action starts the
 * wizard activity from the application context with argument 0.
 */
package com.evvania.issues;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.AppContext;

public class AntiThiefAccountExpiredIssue extends AbstractIssue {
    public static final String classKey = AntiThiefAccountExpiredIssue.class.getName();

    private AntiThiefAccountExpiredIssue() {
        super(classKey, IssueType.Critical, R.string.kis_issues_ataccount_expired_title, -1);
    }

    /**
     * No precondition is checked, so the caller decides when the issue applies.
     */
    public static AntiThiefAccountExpiredIssue create() {
        return new AntiThiefAccountExpiredIssue();
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getApplication().getText(R.string.kis_issues_ataccount_expired_short_info);
    }

    @Override
    public void refresh() {
        WizardActivity.start(KMSApplication.appContext,0);
    }
}
