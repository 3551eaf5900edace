/*
 * Cancels the held JavaScript prompt result when a prompt dialog button is clicked, so no typed
 * value goes back to the page.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptCancelClickListener implements DialogInterface.OnClickListener {
    final JsPromptResult result;

    PromptCancelClickListener(JsPromptResult jsPromptResult) {
        this.result = jsPromptResult;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.result.cancel();
    }
}
