package com.evvania.issues;

import app.core.Issue;
import app.core.IssueEvent;

/**
 * Changes of the issue list, published with the issue concerned.
 */
public enum IssueEventType {
    Added,
    Removed,
    Changed,
    UpdatedAll;

    public IssueEvent newEvent(Issue issue) {
        return new IssueEvent(issue, this, null);
    }
}
