package com.evvania.issues;

import com.evvania.kmsshared.KMSApplication;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;

/**
 * Critical: the licence has expired. Its action offers to buy one.
 */
public class LicenseInfoExpiredIssue extends AbstractIssue {
    public static final String issueClassName = LicenseInfoExpiredIssue.class.getName();

    private LicenseInfoExpiredIssue() {
        super(issueClassName, IssueType.Critical, R.string.kis_issues_license_expired_title, -1);
    }

    /** Returns null while the licence has not expired. */
    public static LicenseInfoExpiredIssue createIfExpired() {
        return KMSApplication.getInstance().getLicenseController().getItem().getState().isExpired() ? new LicenseInfoExpiredIssue() : null;
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.LicensePurchaseRequested.newEvent());
    }
}
