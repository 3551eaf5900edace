/*
 * Click handler that ties a view to a menu button. Clicks on a disabled view are ignored, and an
 * active button is set inactive before its onButtonClick runs.
 */
package app.core;

import android.view.View;

import com.evvania.menu.KisMenuButton;

public class MenuButtonClickListener implements View.OnClickListener {
    final KisMenuButton button;
    final View view;

    public MenuButtonClickListener(KisMenuButton button, View view) {
        this.button = button;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.view.isEnabled()) {
            if (KisMenuButton.isActive(this.button)) {
                this.button.setActive(false);
            }
            this.button.onButtonClick();
        }
    }
}
