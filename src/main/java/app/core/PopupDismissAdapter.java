/*
 * Completes a SettableFuture with the ActionView once that view reports it was dismissed.
 */
package app.core;

class PopupDismissAdapter implements ActionView.PageCallback {
    final AsyncLoader owner;
    final SettableFuture controller;
    final ActionView popup;

    PopupDismissAdapter(AsyncLoader newPopupController,
            SettableFuture resultFuture, ActionView popup) {
        owner = newPopupController;
        controller = resultFuture;
        this.popup = popup;
    }

    @Override
    public void onDismissed() {
        // Hands the popup itself to the future as the result.
        controller.setResult(popup);
    }
}
