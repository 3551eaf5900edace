/*
 * Contract for a holder of issues of one IssueType that adds, looks up, removes, takes and counts
 * them and publishes them to an event bus.
 */
package app.core;

import com.evvania.issues.IssueType;

import java.util.List;

public interface IssueSource {
    IssueType getIssueType();

    void clearIssues();

    int getIssueCount();

    void removeIssue(String key);

    int getPendingCount();

    void resetState();

    List<Issue> getIssues();

    Issue addIssue(Issue issue);

    void dispatchEvent(EventBus eventBus);

    <I extends Issue> I getIssueById(String key);

    Issue takeIssue();
}
