package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;

/**
 * Warning: the purchase is already registered to another web portal account.
 */
public class UcpRegisterPurchaseErrorIssue extends AbstractIssue {
    public static final String issueClassName = UcpRegisterPurchaseErrorIssue.class.getName();

    private UcpRegisterPurchaseErrorIssue() {
        super(issueClassName, IssueType.Warning, R.string.kis_issues_ucp_purchase_registered_title, -1);
    }

    public static UcpRegisterPurchaseErrorIssue create() {
        return new UcpRegisterPurchaseErrorIssue();
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.UpdateLicenseInfo.newEvent());
    }
}
