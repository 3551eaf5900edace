/*
 * Settings button: each click records OpenSettingsButtonPressed through GA.難經本義 and publishes
 * SettingsOpenRequested on the app event bus, with no license or availability checks.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.menu.KisMenuButton;

final class SettingsMenuButton extends KisMenuButton {
    SettingsMenuButton(MainMenuFragment eh) {
        super(eh, com.evvania.hero.R.string.kis_menu_settings, com.evvania.hero.R.drawable.ic_menu_settings, ButtonId.SETTINGS_MENU_BUTTON);
    }

    @Override
    public void onClick() {
        GA.難經本義(GA.MainWindowActions.OpenSettingsButtonPressed);
        AppContext.getEventBus().publish(UiEventType.SettingsOpenRequested.newEvent());
    }
}
