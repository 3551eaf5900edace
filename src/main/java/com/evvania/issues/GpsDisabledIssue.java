/*
 * Warning issue whose action publishes the GPS dialog event; create decides whether it applies
 * from the settings data source.
 */
package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AntiThiefSettings;
import app.core.AppContext;

public class GpsDisabledIssue extends AbstractIssue {
    public static final String classKey = GpsDisabledIssue.class.getName();

    private GpsDisabledIssue() {
        super(classKey, IssueType.Warning, R.string.kis_issues_gps_inactive_title, -1);
    }

    /**
     * Returns an issue only when location is supported and enabled while protection is off; any
     * other combination returns null.
     */
    public static GpsDisabledIssue create() {
        AntiThiefSettings settings = AppContext.getDataSource();
        return settings.isLocationSupported() && settings.isLocationEnabled() && !settings.isProtectionEnabled() ?
            new GpsDisabledIssue() : null;
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getApplication().getText(R.string.kis_issues_gps_inactive_short_info);
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.ShowGpsDisabledDialog.newEvent());
    }
}
