/*
 * Handles the share dialog's negative button; its click callback runs no code, so the button only
 * closes the dialog.
 */
package app.core;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final ShareDialog owner;

    CancelClickListener(ShareDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // We don't handle this case.
    }
}
