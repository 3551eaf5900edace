/*
 * Handles taps on a row's hide icon: an IpmIssue resolves itself through resolveIssue(), and any
 * other issue is passed to the network monitor's addIssue().
 */
package app.core;

import android.view.View;

import com.evvania.ipm.IpmIssue;

class IssueClickListener implements View.OnClickListener {
    final IssueListItem owner;
    final Issue issue;

    IssueClickListener(final IssueListItem owner, final Issue issue) {
        this.owner = owner;
        this.issue = issue;
    }

    @Override
    public void onClick(final View v) {
        if (issue instanceof IpmIssue) {
            issue.resolveIssue();
        } else {
            AppContext.getNetworkMonitor().addIssue(issue);
        }
    }
}
