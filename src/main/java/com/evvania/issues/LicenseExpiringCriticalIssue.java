/*
 * Critical variant of the expiry issue; its own key keeps its equality and stored flag apart from
 * the warning variant.
 */
package com.evvania.issues;

public final class LicenseExpiringCriticalIssue extends LicenseExpiringAbstractIssue {
    public static final String classKey2 = LicenseExpiringCriticalIssue.class.getName();

    private LicenseExpiringCriticalIssue() {
        super(classKey2, IssueType.Critical);
    }

    public static LicenseExpiringCriticalIssue create() {
        return new LicenseExpiringCriticalIssue();
    }
}
