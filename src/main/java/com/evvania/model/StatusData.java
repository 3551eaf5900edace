package com.evvania.model;

import com.evvania.issues.IssueType;

/**
 * The protection status the main screen shows, so that the watch shows it too: the status text and
 * the type of the most serious issue, null when there is none.
 */
public class StatusData extends Data {
    private static final long serialVersionUID = 1L;
    private final String statusText;
    private final IssueType issueType;

    public StatusData(String statusText, IssueType issueType) {
        this.statusText = statusText;
        this.issueType = issueType;
    }
}
