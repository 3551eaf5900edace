/*
 * Cancels the held JavaScript prompt result when the prompt dialog is cancelled instead of closed
 * through a button.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptCancelListener implements DialogInterface.OnCancelListener {
    final JsPromptResult result;

    PromptCancelListener(JsPromptResult jsPromptResult) {
        this.result = jsPromptResult;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.result.cancel();
    }
}
