/*
 * Call and SMS status menu entry, visible only when PhoneCapability reports a phone. A click is
 * handed to the owning menu as main button 0.
 */
package app.core;

import com.evvania.hero.R;
import com.evvania.menu.KisMenuButton;

final class CallSmsStatusMenuButton extends KisMenuButton {
    public CallSmsStatusMenuButton(MainMenuFragment menuFragment) {
        super(menuFragment, R.string.kis_menu_call_sms_status, R.drawable.ic_menu_calls, ButtonId.CALL_SMS_STATUS_MENU_BUTTON);
    }

    @Override // com.evvania.menu.KisMenuButton
    public void onButtonClick() {
        getMenu().onMainButtonClick(0);
    }

    @Override // com.evvania.menu.KisMenuButton
    public boolean isVisible() {
        return PhoneCapability.hasPhone();
    }
}
