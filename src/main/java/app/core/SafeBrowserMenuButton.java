/*
 * Menu button that opens the safe browser for licensed users, or the premium wizard with argument
 * 1 when the license checker reports unlicensed. Each click publishes exactly one event on the app
 * event bus.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.menu.KisMenuButton;

final class SafeBrowserMenuButton extends KisMenuButton {
    public SafeBrowserMenuButton(MainMenuFragment eh) {
        super(eh, com.evvania.hero.R.string.kis_menu_safe_browser, com.evvania.hero.R.drawable.ic_menu_browser, ButtonId.SAFE_BROWSER_MENU_BUTTON);
    }

    @Override
    public void onClick() {
        UiEvent event;
        if (isPremiumRequired()) {
            TrialTracker.trackErrorEvent(getMenu().getActivity());
            event = UiEventType.OpenPremiumWizard.newEvent(Integer.valueOf(1));
        } else {
            GA.難經本義(GA.PremiumIconsPaidModeActions.PaidModeBrowser);
            // While SafeBrowsingActivity.needsSetup() is true, the setup wizard event is sent
            // instead of opening the browser, which opens with a false flag.
            event = SafeBrowsingActivity.needsSetup() ? UiEventType.ShowSafeBrowserWizard.newEvent() : UiEventType.OpenSafeBrowser.newEvent(Boolean.valueOf(false));
        }
        AppContext.getEventBus().publish(event);
    }

    @Override
    protected void updateIcon() {
        this.icon.setImageResource(com.evvania.hero.R.drawable.ic_menu_browser_premium);
    }

    @Override
    public boolean isPremiumRequired() {
        // Uses the license checker, not the profile store used by the privacy button.
        return !AppContext.getLicenseChecker().isLicensed();
    }
}
