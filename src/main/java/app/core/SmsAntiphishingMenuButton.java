/*
 * Menu button for the SMS anti-phishing settings, available only when PhoneCapability.hasPhone()
 * is true. Unlicensed users get an error-tracking call and the premium wizard with argument 2.
 * Licensed users get a paid-mode analytics action and the settings event. Exactly one event is
 * published per click.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.menu.KisMenuButton;

public class SmsAntiphishingMenuButton extends KisMenuButton {
    SmsAntiphishingMenuButton(MainMenuFragment eh) {
        super(eh, com.evvania.hero.R.string.kis_menu_sms_antiphishing, com.evvania.hero.R.drawable.ic_menu_antiphishing, ButtonId.SMS_ANTIPHISHING_BUTTON);
    }

    @Override
    public void onClick() {
        UiEvent event;
        if (isPremiumRequired()) {
            TrialTracker.trackErrorEvent(getMenu().getActivity());
            event = UiEventType.OpenPremiumWizard.newEvent(Integer.valueOf(2));
        } else {
            GA.難經本義(GA.PremiumIconsPaidModeActions.PaidModeSMSAntiphishing);
            event = UiEventType.OpenSmsAntiphishingSettings.newEvent();
        }
        AppContext.getEventBus().publish(event);
    }

    @Override
    public boolean isAvailable() {
        return PhoneCapability.hasPhone();
    }

    @Override
    public boolean isPremiumRequired() {
        return !AppContext.getLicenseChecker().isLicensed();
    }

    @Override
    protected void updateIcon() {
        this.icon.setImageResource(com.evvania.hero.R.drawable.ic_menu_antiphishing_premium);
    }
}
