/*
 * Web filter warning issue, created only when the caller reports no existing issue and the license
 * checker is inactive; its action opens the anti-phishing settings through the event bus.
 */
package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;

public class AntiPhishingDisabledIssue extends AbstractIssue {
    public static final String classKey = AntiPhishingDisabledIssue.class.getName();

    private AntiPhishingDisabledIssue() {
        super(classKey, IssueType.Warning, R.string.kis_issues_webfilter_inactive_title, -1);
    }

    /**
     * Returns null when hasIssue is true or the checker is active.
     */
    public static AntiPhishingDisabledIssue createIfMissing(boolean hasIssue) {
        if (hasIssue) return null;
        if (AppContext.getLicenseChecker().getChecker().isActive()) {
            return null;
        }
        return new AntiPhishingDisabledIssue();
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getApplication().getText(R.string.kis_issues_webfilter_inactive_short_info);
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.OpenAntiphishingSettings.newEvent());
    }
}
