/*
 * Closes the updating dialog when the watched package broadcast arrives, first resetting the
 * fragment that owns the result task.
 */
package app.core;

import android.app.Dialog;

class DialogDismissReceiver extends PackageRemovedReceiver {
    final ResolutionFragment.ResultTask task;
    final Dialog dialog;
    DialogDismissReceiver(ResolutionFragment.ResultTask task, Dialog dialog){
        super();
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    protected void onPackageRemoved() {
        task.fragment.reset();
        dialog.dismiss();
    }
}
