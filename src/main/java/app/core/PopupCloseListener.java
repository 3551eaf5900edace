/*
 * Tears down a popup host when its callback fires. It hides and empties the container, then
 * dismisses the popup window, or, without one, passes the container's parent to
 * ViewUtils4.refresh. Finally it detaches and drops the controller.
 */
package app.core;

import android.view.View;

class PopupCloseListener extends NoOpViewListener {
    final PopupHost.PopupState owner;

    PopupCloseListener(PopupHost.PopupState popupState) {
        this.owner = popupState;
    }

    @Override
    public void onViewAttached(View view) {
        // 8 is View.GONE.
        this.owner.host.container.setVisibility(8);
        if (this.owner.host.popupWindow != null) {
            this.owner.host.popupWindow.dismiss();
        } else if (this.owner.host.container.getParent() instanceof View) {
            ViewUtils4.refresh((View) this.owner.host.container.getParent());
        }
        this.owner.host.container.removeAllViews();
        this.owner.host.controller.setListener((ViewStateListener) null);
        // The controller is null afterwards, so a second call would fail at setListener.
        this.owner.host.controller = null;
    }
}
