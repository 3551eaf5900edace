/*
 * Cancel-button handler on the uninstall overlay; it sets the owner's unblockCancelled flag, so
 * isBlockDisabled returns true.
 */
package app.core;

import android.view.View;

class UnblockCancelClickListener implements View.OnClickListener {
    final AppUninstallBlocker owner;

    UnblockCancelClickListener(AppUninstallBlocker appUninstallBlocker) {
        this.owner = appUninstallBlocker;
    }

    @Override
    public void onClick(View v) {
        this.owner.unblockCancelled = true;
    }
}
