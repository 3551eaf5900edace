/*
 * Info issue whose action publishes an event to open the portal with false; unlike most issues it
 * has a public constructor.
 */
package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;

public class AntiThiefNotConfiguredIssue extends AbstractIssue {
    public static final String classKey = AntiThiefNotConfiguredIssue.class.getName();

    public AntiThiefNotConfiguredIssue() {
        super(classKey, IssueType.Info, R.string.kis_issues_antitheft_not_configured, -1);
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.OpenAntiTheftPortal.newEvent(false));
    }

    /**
     * Always hidden, whatever its type allows.
     */
    @Override
    public boolean isHidden() {
        return true;
    }
}
