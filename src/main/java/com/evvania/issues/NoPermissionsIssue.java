package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.permissions.KisaComponent;

import app.core.AppContext;

/**
 * Warning: a component lacks permissions the user denied. There is one per component; its action
 * asks for them again.
 */
public class NoPermissionsIssue extends AbstractIssue {
    private final KisaComponent component;

    private NoPermissionsIssue(KisaComponent component) {
        super(componentName(component), IssueType.Warning, R.string.kis_issues_no_permissions_title, -1);
        this.component = component;
    }

    public static NoPermissionsIssue create(KisaComponent component) {
        return new NoPermissionsIssue(component);
    }

    /** The key of the component's issue. */
    public static String componentName(KisaComponent component) {
        return NoPermissionsIssue.class.getName() + component.name();
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.AskPermissions.newEvent(component));
    }
}
