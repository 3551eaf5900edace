/*
 * Dialog button handler that clears the menu fragment's scanInProgress state by calling its
 * resumeScanning method when clicked.
 */
package app.core;

import android.content.DialogInterface;

class AntiSpamConfirmListener implements DialogInterface.OnClickListener {
    final MainMenuFragment menu;

    AntiSpamConfirmListener(MainMenuFragment eh) {
        this.menu = eh;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.menu.resumeScanning();
    }
}
