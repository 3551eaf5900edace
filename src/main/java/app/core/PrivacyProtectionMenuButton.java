/*
 * Menu button for the privacy feature that either sends the user to the premium wizard (argument
 * 3) after recording an error event, or records a paid-mode action and forwards button index 1 to
 * the owning menu's main-button handler. The premium check ties together profile-store licensing,
 * a feature flag and a reminder setting.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.menu.KisMenuButton;

final class PrivacyProtectionMenuButton extends KisMenuButton {
    public PrivacyProtectionMenuButton(MainMenuFragment eh) {
        super(eh, com.evvania.hero.R.string.kis_menu_show_info, com.evvania.hero.R.drawable.ic_menu_privacy, ButtonId.PRIVACY_PROTECTION_MENU_BUTTON);
    }

    @Override
    public void onClick() {
        if (isPremiumRequired()) {
            TrialTracker.trackErrorEvent(getMenu().getActivity());
            AppContext.getEventBus().publish(UiEventType.OpenPremiumWizard.newEvent(Integer.valueOf(3)));
            return;
        }
        GA.難經本義(GA.PremiumIconsPaidModeActions.PaidModePrivacyProtection);
        getMenu().onMainButtonClick(1);
    }

    @Override
    public boolean isAvailable() {
        return AppContext.getProfileStore().isLicensed();
    }

    @Override
    protected void updateIcon() {
        this.icon.setImageResource(com.evvania.hero.R.drawable.ic_menu_privacy_premium);
    }

    @Override
    public boolean isPremiumRequired() {
        // True only when all three hold: the profile store reports licensed, the feature is not
        // enabled and the reminder is off. For example, licensed with the feature enabled gives
        // false and the click goes through.
        return isAvailable() && !AppContext.getProfileStore().isFeatureEnabled() && !SettingsRegistry.getQuinarySettings().isReminderEnabled();
    }
}
