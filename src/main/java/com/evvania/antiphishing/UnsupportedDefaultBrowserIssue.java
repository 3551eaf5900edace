package com.evvania.antiphishing;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import java.util.HashMap;
import java.util.Map;

import app.core.AppContext;
import app.core.Issue;

/**
 * Raised while the default browser is one the web filter does not support: its links are not
 * checked. The issue's action offers to set a supported browser as the default one.
 */
public class UnsupportedDefaultBrowserIssue extends AbstractIssue {
    public static final String classKey = UnsupportedDefaultBrowserIssue.class.getName();

    private UnsupportedDefaultBrowserIssue() {
        super(classKey, IssueType.Warning, R.string.kis_issues_unsupported_default_browser_title, -1);
    }

    /** The issue under its key, or null under its key when the default browser is supported. */
    public static Map<String, Issue> createIssues() {
        BrowsersIndexInfo info = BrowsersIndexInfo.getInstance(AppContext.getApplication());
        boolean unsupported = info.defaultBrowser != null
                && info.defaultBrowser.status == BrowsersIndexInfo.BrowserStatus.UNSUPPORTED;
        Map<String, Issue> issues = new HashMap<String, Issue>();
        issues.put(classKey, unsupported ? new UnsupportedDefaultBrowserIssue() : null);
        return issues;
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getApplication().getText(R.string.kis_issues_unsupported_default_browser_info);
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.ShowSetDefaultBrowserDialog.newEvent());
    }
}
