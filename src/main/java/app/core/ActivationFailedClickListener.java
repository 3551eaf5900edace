/*
 * Handles the activation-failure dialog's support button: the click, whatever value `which` holds,
 * opens the contact page through ActivationHelper.
 */
package app.core;

import android.content.DialogInterface;

class ActivationFailedClickListener implements DialogInterface.OnClickListener {

    final ActivationFailedDialog fragment;

    ActivationFailedClickListener(ActivationFailedDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivationHelper.openContactPage();
    }
}
