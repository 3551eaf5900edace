/*
 * Contract for one issue: its key, type, texts, date, hidden and pinned flags, parent and list
 * entry, plus the resolve and refresh operations that the list classes call.
 */
package app.core;

import com.evvania.issues.IssueType;

import java.util.Date;

public interface Issue {
    String getKey();

    boolean isTrackable();

    IssueType getType();

    CharSequence getTitle();

    CharSequence getDescription();

    Date getDate();

    boolean isHidden();

    Issue resolveIssue();

    boolean isCloseable();

    Issue getParent();

    IssueListEntry getListItem();

    boolean isActive();

    boolean isPinned();

    void refresh();
}
