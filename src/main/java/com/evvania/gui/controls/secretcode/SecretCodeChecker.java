package com.evvania.gui.controls.secretcode;

import android.app.AlertDialog;
import android.content.Context;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import app.core.AbstractPasswordChecker;
import app.core.BaseDialogFragment;
import app.core.CodeEntryView;
import app.core.EnterCodeCallback;
import app.core.RecoveryConfirmClickListener;
import app.core.ResetConfirmClickListener;

/**
 * Drives the secret code keypad through its modes: checking the code, changing it (old code, new
 * code, the new code again) and, for an owner who forgot it, entering the recovery code and then
 * a new code. An accepted code closes the dialog it sits in and calls back.
 */
public class SecretCodeChecker extends AbstractPasswordChecker {

    public enum SecretCodeMode {
        EnterMasterKey,
        ChangeMasterKey,
        SetNewMasterKey,
        RepeatNewMasterKey,
        EnterRecoveryMode
    }

    private SecretCodeMode mode;
    private final EnterCodeCallback callback;
    private final BaseDialogFragment dialog;
    private CodeEntryView codeView;
    /** The new code, kept until it is entered again. */
    private String codeValue;
    /** The recovery code that was accepted. */
    private String storedKey;
    /** While a question is open, the code cannot be submitted. */
    private boolean recoveryPending;

    public SecretCodeChecker(SecretCodeMode mode, EnterCodeCallback callback, BaseDialogFragment dialog) {
        this.mode = mode;
        this.callback = callback;
        this.dialog = dialog;
    }

    /**
     * A keypad that checks the secret code.
     */
    public static CodeEntryView create(Context context, EnterCodeCallback callback, BaseDialogFragment dialog) {
        CodeEntryView view = new CodeEntryView(context);
        new SecretCodeChecker(SecretCodeMode.EnterMasterKey, callback, dialog).setCodeView(view);
        return view;
    }

    public static String getStoredKey(SecretCodeChecker checker) {
        return checker.storedKey;
    }

    public static void setStoredKey(SecretCodeChecker checker, String key) {
        checker.storedKey = key;
    }

    public static String getCodeValue(SecretCodeChecker checker) {
        return checker.codeValue;
    }

    public static void setCodeValue(SecretCodeChecker checker, String code) {
        checker.codeValue = code;
    }

    public static void setMode(SecretCodeChecker checker, SecretCodeMode mode) {
        checker.mode = mode;
        checker.showHint();
    }

    public static void setRecoveryPending(SecretCodeChecker checker, boolean pending) {
        checker.recoveryPending = pending;
    }

    public SecretCodeMode getMode() {
        return this.mode;
    }

    public void setCodeView(CodeEntryView view) {
        this.codeView = view;
        view.setListener(this);
        showHint();
    }

    private void showHint() {
        if (this.codeView != null) {
            this.codeView.getHintView().setText(hintFor(this.mode));
        }
    }

    private static int hintFor(SecretCodeMode mode) {
        switch (mode) {
            case SetNewMasterKey:
                return R.string.str_wizard_secret_code_new;
            case RepeatNewMasterKey:
                return R.string.str_wizard_secret_code_repeat;
            case EnterRecoveryMode:
                return R.string.str_enter_code_recovery_hint;
            default:
                return R.string.str_enter_code_hint;
        }
    }

    @Override
    public void onCodeChanged(String code) {
        setSubmitEnabled(!this.recoveryPending && code.length() > 0);
    }

    /**
     * The menu key asks an owner who cannot give the code whether to recover it.
     */
    @Override
    public void onCodeCleared() {
        if (this.mode == SecretCodeMode.EnterMasterKey || this.mode == SecretCodeMode.ChangeMasterKey) {
            ask(R.string.str_enter_code_forgot_question, new ResetConfirmClickListener(this));
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        this.codeView.findViewById(R.id.ButtonEnter).setEnabled(enabled);
    }

    @Override
    public void onCodeHintUpdated() {
        setSubmitEnabled(false);
    }

    @Override
    public void onCodeSubmitted(String code) {
        if (this.recoveryPending) {
            return;
        }
        switch (this.mode) {
            case EnterMasterKey:
                if (checkPassword(code)) {
                    accept();
                } else {
                    this.codeView.showMessage(R.string.str_enter_code_wrong_code);
                }
                break;
            case ChangeMasterKey:
                if (checkPassword(code)) {
                    next(SecretCodeMode.SetNewMasterKey);
                } else {
                    this.codeView.showMessage(R.string.str_enter_code_wrong_code);
                }
                break;
            case SetNewMasterKey:
                if (isAcceptable(code)) {
                    this.codeValue = code;
                    next(SecretCodeMode.RepeatNewMasterKey);
                } else {
                    this.codeView.showMessage(R.string.str_enter_code_short_code_toast);
                }
                break;
            case RepeatNewMasterKey:
                if (code.equals(this.codeValue) && Utils.saveSecretCode(code)) {
                    accept();
                } else {
                    this.mode = SecretCodeMode.SetNewMasterKey;
                    this.codeView.showMessage(R.string.str_enter_code_repeat_code_incorrect);
                }
                break;
            case EnterRecoveryMode:
                if (Utils.isRecoveryCodeValid(code)) {
                    this.storedKey = code;
                    next(SecretCodeMode.SetNewMasterKey);
                    ask(R.string.str_enter_code_recovery_accepted, new RecoveryConfirmClickListener(this));
                } else {
                    this.codeView.showMessage(R.string.str_enter_code_wrong_code);
                }
                break;
        }
    }

    private void next(SecretCodeMode next) {
        this.mode = next;
        this.codeView.setPassword("");
        showHint();
        setSubmitEnabled(false);
    }

    /**
     * Asks a question with one answer; the answer's listener closes it and lets the code be
     * submitted again.
     */
    private void ask(int questionId, android.content.DialogInterface.OnClickListener listener) {
        this.recoveryPending = true;
        setSubmitEnabled(false);
        Context context = this.codeView.getContext();
        new AlertDialog.Builder(context)
                .setTitle(questionId)
                .setItems(new CharSequence[]{context.getString(R.string.str_enter_code_continue)}, listener)
                .show();
    }

    private void accept() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.callback.onCodeEntered();
    }
}
