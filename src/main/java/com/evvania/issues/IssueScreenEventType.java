package com.evvania.issues;

import app.core.IssueScreenEvent;

/**
 * Events of the issues screen.
 */
public enum IssueScreenEventType {
    Resumed;

    public IssueScreenEvent newEvent() {
        return new IssueScreenEvent(this);
    }
}
