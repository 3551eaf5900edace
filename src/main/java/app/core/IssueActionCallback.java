/*
 * Click action for an issue row: it takes the issue from the owning item's data, passes it to GA
 * only when isTrackable() is true, and then always calls refresh() on it.
 */
package app.core;

import android.content.Context;

import com.google.android.apps.analytics.easytracking.GA;

class IssueActionCallback implements ListItem.ItemAction {
    final IssueListItem owner;

    IssueActionCallback(final IssueListItem owner) {
        this.owner = owner;
    }

    @Override
    public void perform(final Context context, final ListItemAdapter<?> holder) {
        final Issue issue = owner.getData().issue;
        if (issue.isTrackable()) {
            GA.僅輸入原文(issue);
        }
        issue.refresh();
    }
}
