/*
 * Warning issue whose action asks the UI, through the event bus, to show the device admin dialog.
 */
package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;

public class DeviceAdminInactiveIssue extends AbstractIssue {
    public static final String classKey = DeviceAdminInactiveIssue.class.getName();

    private DeviceAdminInactiveIssue() {
        super(classKey, IssueType.Warning, R.string.kis_issues_deviceadmin_inactive_title, -1);
    }

    /**
     * Builds the issue unconditionally; deciding whether it applies is left to the caller.
     */
    public static DeviceAdminInactiveIssue create() {
        return new DeviceAdminInactiveIssue();
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getApplication().getText(R.string.kis_issues_deviceadmin_inactive_short_info);
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.ShowDeviceAdminDialog.newEvent());
    }
}
