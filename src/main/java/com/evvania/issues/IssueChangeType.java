package com.evvania.issues;

/**
 * How one issue of the list changed; each kind is published as its issue event.
 */
public enum IssueChangeType {
    Added(IssueEventType.Added),
    Removed(IssueEventType.Removed),
    Changed(IssueEventType.Changed);

    private final IssueEventType issueEventType;

    IssueChangeType(IssueEventType issueEventType) {
        this.issueEventType = issueEventType;
    }

    public IssueEventType getIssueEventType() {
        return issueEventType;
    }
}
