package com.evvania.gui.controls.licensing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvania.hero.R;

/**
 * Field for an activation code with a button that hands the code to the listener.
 */
public class EnterActivationCodeControl extends LinearLayout implements View.OnClickListener {

    public enum EnterCodeMode {
        Code
    }

    public interface CodeEnterListener {
        void onCodeEntered(String code, String additionalData);

        void onEnterCodeModeChanged(EnterCodeMode mode);
    }

    private final EditText codeView;
    private CodeEnterListener listener;

    public EnterActivationCodeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.enter_activation_code_control, this);
        codeView = (EditText) findViewById(R.id.activation_code);
        ((Button) findViewById(R.id.activate_button)).setOnClickListener(this);
    }

    public void setOnCodeEnteredListener(CodeEnterListener listener) {
        this.listener = listener;
    }

    /** A code is letters and digits, in groups that may be split by dashes. */
    public boolean isValid() {
        return getCode().matches("[A-Za-z0-9]+(-[A-Za-z0-9]+)*");
    }

    public void clear() {
        codeView.setText("");
    }

    private String getCode() {
        return codeView.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onCodeEntered(getCode(), null);
        }
    }
}
