package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Puts the previous hint back once the user types again after a message, then stops watching.
 */
class CodeTextWatcher implements TextWatcher {
    private final CodeEntryView view;
    private final TextView hintView;
    private final CharSequence previousHint;
    private final EditText codeInput;

    CodeTextWatcher(CodeEntryView view, TextView hintView, CharSequence previousHint, EditText codeInput) {
        this.view = view;
        this.hintView = hintView;
        this.previousHint = previousHint;
        this.codeInput = codeInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            this.hintView.setText(this.previousHint);
            this.codeInput.removeTextChangedListener(this);
        }
    }
}
