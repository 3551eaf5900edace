/*
 * Calls updateMenu on its ToolbarMenuPresenter when run, so a menu update can be handed to
 * anything that runs a Runnable.
 */
package app.core;

class DeferredRunnable implements Runnable {

    final ToolbarMenuPresenter owner;

    DeferredRunnable(ToolbarMenuPresenter toolbarMenuPresenter) {
        this.owner = toolbarMenuPresenter;
    }

    @Override
    public void run() {
        this.owner.updateMenu();
    }
}
