package app.core;

import android.view.MenuItem;

/**
 * Forwards menu item clicks to the owner's click listener, if one is set.
 */
class MenuItemClickAdapter implements MenuItemHost.OnMenuItemClickListener {

    final LocalModeListener owner;

    MenuItemClickAdapter(LocalModeListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The listener is read on every click, so later changes apply. false reports the click as
        // not handled.
        if (owner.menuItemClickListener != null) {
            return owner.menuItemClickListener.onMenuItemClick(item);
        }
        else {
            return false;
        }
    }
}
