package com.evvania.issues;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.AppContext;
import app.core.SettingsRegistry;
import app.core.SettingsStore;

public class AntiThiefAccountNotValidatedIssue extends AbstractIssue {
    public static final String classKey = AntiThiefAccountNotValidatedIssue.class.getName();

    private AntiThiefAccountNotValidatedIssue() {
        super(classKey, IssueType.Warning, R.string.kis_issues_ataccount_notvalidated_title, -1);
    }

    /**
     * Created only when the license checker reports validated and the store is not selectable;
     * otherwise returns null.
     */
    public static AntiThiefAccountNotValidatedIssue create() {
        SettingsStore store = SettingsRegistry.getQuaternarySettings();
        return AppContext.getLicenseChecker().isValidated() && !store.isSelectable() ?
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
