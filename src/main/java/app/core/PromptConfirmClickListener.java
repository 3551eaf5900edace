/*
 * Confirms a JavaScript prompt with the input field's current text, which is read at click time
 * rather than when the listener is built.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class PromptConfirmClickListener implements DialogInterface.OnClickListener {
    final EditText input;
    final JsPromptResult result;

    PromptConfirmClickListener(JsPromptResult jsPromptResult, EditText editText) {
        this.result = jsPromptResult;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.result.confirm(this.input.getText().toString());
    }
}
