/*
 * Critical issue for invalid registration data; create builds it with no check, and its action
 * starts the wizard activity with argument 0.
 */
package com.evvania.issues;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.AppContext;

public class AntiThiefInvalidRegistrationDataIssue extends AbstractIssue {
    public static final String classKey = AntiThiefInvalidRegistrationDataIssue.class.getName();

    private AntiThiefInvalidRegistrationDataIssue() {
        super(classKey, IssueType.Critical, R.string.kis_issues_at_invalid_registration_data_title, -1);
    }

    /**
     * The caller decides when this issue applies.
     */
    public static AntiThiefInvalidRegistrationDataIssue create() {
        return new AntiThiefInvalidRegistrationDataIssue();
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getApplication().getText(R.string.kis_issues_at_invalid_registration_data_short_info);
    }

    @Override
    public void refresh() {
        WizardActivity.start(KMSApplication.appContext,0);
    }
}
