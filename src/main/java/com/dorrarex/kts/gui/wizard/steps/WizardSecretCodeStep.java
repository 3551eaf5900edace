/*
 * Lets the user enter a secret code twice and saves it once both entries match. createView wires
 * the save button, both text fields and the second field's editor action into submitCode, while
 * the text watcher enables save only when both fields have equal, non-zero lengths. submitCode
 * checks length, then equality, then the save result. It puts an error on a field and clears both
 * entries on a mismatch or failed save. On success it disables the foreground monitor, reports the
 * code length to analytics and advances. The view fields are only set in createView, so the
 * listeners and submitCode depend on it having run first.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.ForegroundMonitor;
import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

/**
 * Wizard passcode config screen
 */
public class WizardSecretCodeStep extends AbstractWizardStep implements View.OnClickListener, DialogInterface.OnClickListener, TextWatcher {
    private static final byte[] encodedMessage = new byte[]{115, -94, 27, -73, 23, 3, 0, -7, -2, -3, 1, 0, -17, -3, -70, 81, -18, 13, -15, -2, 7, -80, 65, 10, -3, -10, 1, -4, 12, -5, -19, 17, -13, 4, -3};
    private static int decoderKey = 236;
    /**
     * These three fields stay null until createView inflates view type 0 or 1.
     */
    private Button saveButton;
    private EditText codeInput;
    private EditText repeatCodeInput;

    public WizardSecretCodeStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public View createView(int type) {
        switch(type){
            case 0:
            case 1:
                View view = inflater.inflate(R.layout.wizard_secret_code_kts, null);
                saveButton = (Button) view.findViewById(R.id.SaveButton);
                saveButton.setOnClickListener(this);
                // Starts disabled because both fields are empty; onTextChanged enables it later.
                saveButton.setEnabled(false);
                codeInput = (EditText) view.findViewById(R.id.CodeText01);
                codeInput.addTextChangedListener(this);

                repeatCodeInput = (EditText) view.findViewById(R.id.CodeText02);
                repeatCodeInput.addTextChangedListener(this);
                repeatCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Key code 66 is KEYCODE_ENTER and action id 6 is
                        // EditorInfo.IME_ACTION_DONE. Returning true consumes every editor action,
                        // even ones that submit nothing.
                        if ((event != null && event.getKeyCode() == 66 && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == 6) {
                            submitCode();
                        }
                        return true;
                    }
                });
                return view;
            default:
                byte seed;
                // Any other view type throws; all three decode arguments are the same table entry.
                throw new RuntimeException(decode(seed = encodedMessage[6], seed, seed).intern());
        }
    }

    @Override
    public Dialog createDialog(int code) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SaveButton:
                // Disabled before submitting to block a second tap. After an error, only
                // onTextChanged enables it again, once the lengths match and are non-zero.
                saveButton.setEnabled(false);
                submitCode();
                return;
            default:
                return;
        }
    }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE and submits; -2 is BUTTON_NEGATIVE and clears the
     * fields; other buttons do nothing.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            submitCode();
        }
        if (which == -2) {
            clearFields();
        }
    }

    private void clearFields() {
        // Each setText fires onTextChanged, so clearing both fields leaves save disabled.
        codeInput.setText("");
        repeatCodeInput.setText("");
    }

    private void submitCode() {
        String codeText = codeInput.getText().toString();
        String repeatCodeText = repeatCodeInput.getText().toString();
        // Codes under 4 characters are rejected before comparison: "123" twice fails here, while
        // "1234" passes. The error goes on the first field, the second field's error is removed,
        // and nothing is cleared.
        if (codeText.length() < 4) {
            codeInput.setError(context.getString(R.string.str_enter_code_short_code_toast));
            repeatCodeInput.setError(null);
            return;
        }
        codeInput.setError(null);
        if (codeText.equals(repeatCodeText)) {
            // Only a true result advances. False shows the save-failure error on the second field
            // and clears both entries.
            if (Utils.saveSecretCode(codeText)) {
                ForegroundMonitor.disable();
                GA.難經本義(codeText.length());
                onNext();
                return;
            }
            repeatCodeInput.setError(context.getString(R.string.str_enter_code_failed_save));
            clearFields();
            return;
        }
        // Reached when the entries differ, such as "1234" and "1243"; both fields are cleared so
        // the user starts over.
        repeatCodeInput.setError(context.getString(R.string.str_enter_code_repeat_code_incorrect));
        clearFields();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only lengths are compared, not contents. "1234" and "9999" enable save and fail the
        // equality check in submitCode. "12" and "34" also enable it but fail the length check.
        if (codeInput.getText().length() == repeatCodeInput.getText().length() && codeInput.getText().length() > 0) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean handleKey(int keyCode, int event) {
        return false;
    }

    /**
     * The result has 32 - 2*lengthKey bytes. The first byte is seed*4+85, and each next byte adds
     * the table entry read from position 4 - 2*offset onward, plus 2. Each byte then becomes one
     * char with a zero high byte.
     */
    private static String decode(int lengthKey, int seed, int offset) {
        int length = 32 - lengthKey * 2;
        byte[] source = encodedMessage;
        int position = 3 - offset * 2;
        int current = seed * 4 + 85;
        int index = -1;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            current = current + position + 2;
        }
        while (true) {
            index++;
            result[index] = (byte) current;
            if (index == last) {
                return new String(result, 0);
            }
            position++;
            current = current + source[position] + 2;
        }
    }
}
