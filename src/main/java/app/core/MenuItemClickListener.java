/*
 * Forwards a menu item click to the presenter's callback as onMenuItemSelected with 0 as the first
 * argument, returning the callback's answer as whether the click was handled.
 */
package app.core;

import android.view.MenuItem;

class MenuItemClickListener implements LocalModeListener.MenuListener {

    final ToolbarMenuPresenter menuOwner;

    MenuItemClickListener(ToolbarMenuPresenter toolbarMenuPresenter) {
        this.menuOwner = toolbarMenuPresenter;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return this.menuOwner.callback.onMenuItemSelected(0, menuItem);
    }
}
