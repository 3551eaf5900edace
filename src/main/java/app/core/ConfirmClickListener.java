/*
 * Confirms the held JavaScript dialog result on a button click, ignoring which button index the
 * dialog reports.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final JsResult result;

    ConfirmClickListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.result.confirm();
    }
}
