/*
 * Menu entry for the anti-theft portal. A click passes OpenPortalButtonPressed to GA, then
 * publishes an OpenAntiTheftPortal event on the application event bus.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.menu.KisMenuButton;

final class AntiTheftPortalMenuButton extends KisMenuButton {
    AntiTheftPortalMenuButton(MainMenuFragment menuFragment) {
        super(menuFragment, R.string.kis_menu_anti_theft_portal, R.drawable.ic_menu_antitheft, ButtonId.AT_PORTAL_MENU_BUTTON);
    }

    @Override // com.evvania.menu.KisMenuButton
    public void onButtonClick() {
        GA.難經本義(GA.MainWindowActions.OpenPortalButtonPressed);
        AppContext.getEventBus().publish(UiEventType.OpenAntiTheftPortal.newEvent(false));
    }
}
