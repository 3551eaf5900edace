package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;

/**
 * Info: a watch is ready to be joined to the application.
 */
public class WatchIssue extends AbstractIssue {
    public static final String issueClassName = WatchIssue.class.getName();

    public WatchIssue() {
        super(issueClassName, IssueType.Info, R.string.kis_issues_watch_ready_title, -1);
    }

    public static WatchIssue create() {
        return new WatchIssue();
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.ShowWatchInstructions.newEvent());
    }
}
