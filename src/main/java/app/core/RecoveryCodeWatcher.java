package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Hides the wrong-code message as soon as the recovery code is edited.
 */
class RecoveryCodeWatcher implements TextWatcher {
    private final RecoveryCodeActivity activity;

    RecoveryCodeWatcher(RecoveryCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.errorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
