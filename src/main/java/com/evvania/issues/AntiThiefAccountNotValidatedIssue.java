package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;
import app.core.SettingsRegistry;
import app.core.SettingsStore;
import app.core.UcpStatusManager;

public class AntiThiefAccountNotValidatedIssue extends AbstractIssue {
    public static final String classKey = AntiThiefAccountNotValidatedIssue.class.getName();

    private AntiThiefAccountNotValidatedIssue() {
        super(classKey, IssueType.Warning, R.string.kis_issues_ataccount_notvalidated_title, -1);
    }

    /**
     * Created only when the device is registered at the portal and its account is not validated
     * yet (the store's selectable flag, which UcpStatusManager sets); otherwise returns null.
     */
    public static AntiThiefAccountNotValidatedIssue create() {
        SettingsStore store = SettingsRegistry.getQuaternarySettings();
        return UcpStatusManager.getInstance().isRegistered() && !store.isSelectable() ?
                new AntiThiefAccountNotValidatedIssue() : null;
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getApplication().getText(R.string.kis_issues_ataccount_notvalidated_short_info);
    }

    @Override
    public void refresh() {
        AppContext.getEventBus().publish(UiEventType.ShowAccountNotValidatedDialog.newEvent());
    }

    @Override
    public boolean isTrackable() {
        return false;
    }
}
