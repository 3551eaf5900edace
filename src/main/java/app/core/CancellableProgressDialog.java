/*
 * A progress dialog that swallows the back key and reports every other key as unhandled, so the
 * back key cannot close it while its task runs.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

class CancellableProgressDialog extends ProgressDialog {
    final ProgressTask owner;

    CancellableProgressDialog(ProgressTask progressTask, Context context) {
        super(context);
        this.owner = progressTask;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
