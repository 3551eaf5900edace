/*
 * Click handler that toggles the menu fragment's side bar open or closed, and does nothing when
 * there is none.
 */
package app.core;

import android.view.View;

class MenuExpandClickListener implements View.OnClickListener {
    final MainMenuFragment menu;

    MenuExpandClickListener(MainMenuFragment eh) {
        this.menu = eh;
    }

    @Override
    public void onClick(View view) {
        if (this.menu.sideBar != null) {
            this.menu.sideBar.toggle();
        }
    }
}
