package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;

/**
 * The line that names the licence the application runs under. Every variant is stored under the
 * same key, so the list holds one licence line.
 */
public class LicenseInfoIssue extends AbstractIssue {
    public static final String issueClassName = LicenseInfoIssue.class.getName();

    private LicenseInfoIssue(int titleResId) {
        super(issueClassName, IssueType.Info, titleResId, -1);
    }

    /** A blocked licence leaves the free version. */
    public static LicenseInfoIssue create() {
        return new LicenseInfoIssue(R.string.kis_issues_license_version_free);
    }

    public static LicenseInfoIssue createExpired() {
        return createTrial();
    }

    public static LicenseInfoIssue createDefault() {
        return createSubscription();
    }

    public static LicenseInfoIssue createPerpetual() {
        return new LicenseInfoIssue(R.string.kis_issues_license_version_premium);
    }

    public static LicenseInfoIssue createTrial() {
        return new LicenseInfoIssue(R.string.kis_issues_license_version_trial);
    }

    public static LicenseInfoIssue createSubscription() {
        return new LicenseInfoIssue(R.string.kis_issues_license_version_premium);
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.UpdateLicenseInfo.newEvent());
    }
}
