package com.evvania.issues;

/**
 * Warning variant of the expiry issue; its own key keeps its equality and stored flag apart from
 * the critical variant.
 */
public final class LicenseExpiringWarningIssue extends LicenseExpiringAbstractIssue {
    public static final String classKey3 = LicenseExpiringWarningIssue.class.getName();

    private LicenseExpiringWarningIssue() {
        super(classKey3, IssueType.Warning);
    }

    public static LicenseExpiringWarningIssue create() {
        return new LicenseExpiringWarningIssue();
    }
}
