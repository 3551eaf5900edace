package com.evvania.activation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evvania.hero.R;

/**
 * Asks how to get the full version: with an activation code, or by buying a licence. The screen
 * that opened it carries out the choice through the listener it set.
 */
public class GPlayActivationDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /** Rotated opens the dialog beside its anchor, Regular in the middle of the screen. */
    public enum DisplayType {
        Regular,
        Rotated
    }

    /** For a wizard step: a code opens the activation wizard, buying finishes the step. */
    public interface ResultListener {
        void sendShowCompoundEvent();

        void onFinishRequested();
    }

    /** For a settings panel: a code opens the activation wizard, buying opens the licence panel. */
    public interface ActivationListener {
        void postShowCompoundEvent();

        void onRefreshRequested();
    }

    /** For an activity: a code opens the wizard, buying opens the licence screen. */
    public interface ClassicEntry {
        void openWizard();

        void openLicenseScreen();

        void openRenewalForm(String url);

        void dismiss();
    }

    private final DisplayType displayType;
    private View anchor;
    private ResultListener resultListener;
    private ActivationListener activationListener;
    private ClassicEntry entryListener;

    public GPlayActivationDialog(Context context, DisplayType displayType) {
        super(context);
        this.displayType = displayType;
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gplay_activation_dialog);
        findViewById(R.id.activate_with_code).setOnClickListener(this);
        findViewById(R.id.buy_license).setOnClickListener(this);
        if (displayType == DisplayType.Rotated && anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            params.y = location[1] + anchor.getHeight();
            getWindow().setAttributes(params);
        }
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void setAnchorButton(View anchor) {
        setAnchorView(anchor);
    }

    public void setButton(View anchor) {
        setAnchorView(anchor);
    }

    public void setListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setListener(ActivationListener listener) {
        this.activationListener = listener;
    }

    public void setEntryListener(ClassicEntry listener) {
        this.entryListener = listener;
    }

    public void close() {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        boolean withCode = view.getId() == R.id.activate_with_code;
        // Dismissed first, so the screen the choice opens is not covered by the dialog.
        dismiss();
        if (resultListener != null) {
            if (withCode) {
                resultListener.sendShowCompoundEvent();
            } else {
                resultListener.onFinishRequested();
            }
        }
        if (activationListener != null) {
            if (withCode) {
                activationListener.postShowCompoundEvent();
            } else {
                activationListener.onRefreshRequested();
            }
        }
        if (entryListener != null) {
            if (withCode) {
                entryListener.openWizard();
            } else {
                entryListener.openLicenseScreen();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (entryListener != null) {
            entryListener.dismiss();
        }
    }
}
