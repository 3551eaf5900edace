/*
 * Row contract for the issue list: keyed, handles issue events, exposes its issue, and saves its
 * state in a Bundle.
 */
package app.core;

import android.os.Bundle;

public interface IssueListEntry extends Keyed, EventHandler<IssueEvent> {
    Issue getIssue();

    void saveState(Bundle outState);

    boolean restoreState(Bundle savedInstanceState);

    void setLinkVisible(boolean visible);
}
