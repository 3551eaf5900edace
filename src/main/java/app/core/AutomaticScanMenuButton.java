/*
 * Automatic-scan menu entry whose click depends on the license. Without a license it tracks a
 * trial error event and opens the premium wizard; with one it passes PaidModeAutoScan to GA and
 * opens antivirus settings.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.menu.KisMenuButton;

public class AutomaticScanMenuButton extends KisMenuButton {
    AutomaticScanMenuButton(MainMenuFragment menuFragment) {
        super(menuFragment, R.string.kis_menu_automatic_scan, R.drawable.ic_menu_autoscan, ButtonId.AUTOMATIC_SCAN_BUTTON);
    }

    @Override // com.evvania.menu.KisMenuButton
    public void onButtonClick() {
        UiEvent event;
        // isPremium is true exactly when the license checker reports no license, so this branch is
        // the unlicensed path.
        if (isPremium()) {
            TrialTracker.trackErrorEvent(getMenu().getActivity());
            event = UiEventType.OpenPremiumWizard.newEvent(0);
        } else {
            GA.難經本義(GA.PremiumIconsPaidModeActions.PaidModeAutoScan);
            event = UiEventType.OpenAntivirusSettings.newEvent();
        }
        AppContext.getEventBus().publish(event);
    }

    @Override // com.evvania.menu.KisMenuButton
    public boolean isPremium() {
        return !AppContext.getLicenseChecker().isLicensed();
    }

    @Override // com.evvania.menu.KisMenuButton
    protected void updateIcon() {
        this.icon.setImageResource(R.drawable.ic_menu_autoscan_premium);
    }
}
