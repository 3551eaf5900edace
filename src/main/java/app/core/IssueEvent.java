/*
 * Event whose primary value is an issue; an IssueEventType and one extra object go unchanged to
 * the AbstractHolder constructor.
 */
package app.core;

import com.evvania.issues.IssueEventType;

public final class IssueEvent extends AbstractHolder<Issue, IssueEventType> {
    public IssueEvent(final Issue issue, final IssueEventType issueEventType, final Object o) {
        super(issue, issueEventType, o);
    }

    public Issue getIssue() {
        return getPrimary();
    }
}
