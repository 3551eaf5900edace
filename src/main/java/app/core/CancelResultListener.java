/*
 * Cancels the held JavaScript dialog result when the dialog is cancelled rather than closed
 * through a button click.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelResultListener implements DialogInterface.OnCancelListener {
    final JsResult result;

    CancelResultListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.result.cancel();
    }
}
