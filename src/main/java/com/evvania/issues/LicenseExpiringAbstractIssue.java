/*
 * Base for license expiry issues that share one plural title and a purchase action; subclasses
 * differ only in key and type.
 */
package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.AppContext;

public abstract class LicenseExpiringAbstractIssue extends AbstractIssue {
    public static final String classKey = LicenseExpiringAbstractIssue.class.getName();

    protected LicenseExpiringAbstractIssue(String key, IssueType issueType) {
        // Passes -1 for both resources because getTitle is overridden and never reads the title
        // resource.
        super(key, issueType, -1, -1);
    }

    @Override
    public CharSequence getTitle() {
        // The status code is both the plural selector and the format argument; for example 3 picks
        // the form for 3 and fills in 3.
        int left = AppContext.getLicenseChecker().getChecker().getStatusCode();
        return KMSApplication.textResources.getQuantityString(R.plurals.kis_issues_license_info_expiring, left, Integer.valueOf(left));
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.LicensePurchaseRequested.newEvent());
    }
}
