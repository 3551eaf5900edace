/*
 * Dismisses the given SelectionPopup by calling dismiss(true) whenever the view it is attached to
 * is clicked.
 */
package app.core;

import android.view.View;

class ClickListener implements View.OnClickListener {

    final SelectionPopup controller;

    ClickListener(SelectionPopup popup) {
        controller = popup;
    }

    @Override
    public void onClick(View view) {
        controller.dismiss(true);
    }
}
