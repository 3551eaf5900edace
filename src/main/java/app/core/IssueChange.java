/*
 * Immutable record of one issue and the kind of change it went through; the constructor is
 * private, so instances come only from the added, removed and changed factories.
 */
package app.core;

import com.evvania.issues.IssueChangeType;

final class IssueChange {
    private final IssueChangeType changeType;
    private final Issue issue;

    /**
     * Neither argument is checked, so a null issue is stored and returned as given.
     */
    private IssueChange(final IssueChangeType changeType, final Issue issue) {
        this.changeType = changeType;
        this.issue = issue;
    }

    public static IssueChange added(final Issue issue) {
        return new IssueChange(IssueChangeType.Added, issue);
    }

    public static IssueChange removed(final Issue issue) {
        return new IssueChange(IssueChangeType.Removed, issue);
    }

    public static IssueChange changed(final Issue issue) {
        return new IssueChange(IssueChangeType.Changed, issue);
    }

    public IssueChangeType getChangeType() {
        return changeType;
    }

    public Issue getIssue() {
        return issue;
    }
}
