package com.evvania.issues;

import com.evvania.kmsshared.KMSApplication;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;
import app.core.LicenseState2;

/**
 * Warning: the licence is not valid, without having expired, so it still has to be activated.
 */
public class LicenseNotActiveIssue extends AbstractIssue {
    public static final String issueClassName = LicenseNotActiveIssue.class.getName();

    private LicenseNotActiveIssue() {
        super(issueClassName, IssueType.Warning, R.string.kis_issues_license_not_active_title, -1);
    }

    /** Returns null while the licence is valid or has expired. */
    public static LicenseNotActiveIssue createIfNotActive() {
        LicenseState2 state = KMSApplication.getInstance().getLicenseController().getItem().getState();
        return !state.isValid() && !state.isExpired() ? new LicenseNotActiveIssue() : null;
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.UpdateLicenseInfo.newEvent());
    }
}
