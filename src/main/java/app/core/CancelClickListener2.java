/*
 * Cancels the held JavaScript dialog result when any dialog button is clicked, whatever button
 * index is passed.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
    final JsResult result;

    CancelClickListener2(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.result.cancel();
    }
}
