package com.evvania.issues;

/**
 * How serious an issue is. A higher severity sorts first and colours the issues screen; warnings
 * and critical issues count as problems, and only warnings may be hidden by the user.
 */
public enum IssueType {
    News(0),
    Info(1),
    Warning(2),
    Critical(3);

    private final int severity;

    IssueType(int severity) {
        this.severity = severity;
    }

    public int getSeverity() {
        return severity;
    }

    public boolean isProblem() {
        return this == Warning || this == Critical;
    }

    public boolean canBeIgnored() {
        return this == Warning;
    }

    public static IssueType getLeastSevereIssueType() {
        return News;
    }
}
