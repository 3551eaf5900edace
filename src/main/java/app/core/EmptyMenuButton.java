/*
 * Placeholder menu button with no text or icon, since both resource ids are -1. Clicking does
 * nothing, and it is never shown in the menu.
 */
package app.core;

import com.evvania.menu.KisMenuButton;

public final class EmptyMenuButton extends KisMenuButton {
    EmptyMenuButton(MainMenuFragment menuFragment) {
        super(menuFragment, -1, -1, ButtonId.EMPTY_KIS_MENU_BUTTON);
    }

    @Override // com.evvania.menu.KisMenuButton
    public void onButtonClick() {
    }

    @Override // com.evvania.menu.KisMenuButton
    protected boolean isVisibleInMenu() {
        return false;
    }
}
