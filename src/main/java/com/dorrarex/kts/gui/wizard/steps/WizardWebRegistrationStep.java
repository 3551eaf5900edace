package com.dorrarex.kts.gui.wizard.steps;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvania.hero.R;

import app.core.UcpRegistrationHelper;
import app.core.WizardStepFragment;

/**
 * Signs the user in to the web portal account, or creates one. Page 1 of the step signs in, any
 * other page creates an account. The step moves on once the portal accepts the account.
 */
public class WizardWebRegistrationStep extends AbstractWizardStep implements View.OnClickListener {

    /** How the portal answered a sign-in or sign-up. */
    public enum WebRegistrationErrors {
        NoError,
        PasswordIsProhibited,
        PasswordNotStrong,
        InvalidRegistrationDataError,
        BadCredentialsError,
        MailAlreadyExistsError,
        BadEmailError,
        OperationCanceledError,
        GeneralError,
        NeedCaptchaError,
        MailDoNotExistsError,
        NetworkError,
        WrongPasswordError,
        CaptchaError
    }

    /** Talks to the portal for this step; results come back through onRegistrationResult. */
    public interface WebRegistrationHelper extends Handler.Callback {
        void connect(boolean isUserRegistration, String email, String password, String domainUser,
                boolean subscribeMarketingInfo);

        boolean supportsSignUp();

        void setInterfaceLanguage(String interfaceLanguage);

        int getSignInTitleId();

        int getSignUpTitleId();

        boolean isDomainLogin();

        void openRegistrationPage(Context context, String queryString);
    }

    /**
     * False when the step is a page of the sign-in or create step; Back then returns to that step.
     */
    private final boolean standalone;
    private final WebRegistrationHelper helper;
    private boolean signUp;
    private EditText emailView;
    private EditText passwordView;
    private Button actionButton;

    public WizardWebRegistrationStep(LayoutInflater inflater, Fragment fragment, boolean standalone) {
        super(inflater, fragment);
        this.standalone = standalone;
        this.helper = new UcpRegistrationHelper(this);
    }

    @Override
    public View createView(int type) {
        // The page is set on the step fragment after it is created, so it is read here.
        signUp = ((WizardStepFragment) fragment).getStepIndex() != 1 && helper.supportsSignUp();
        View view = inflater.inflate(R.layout.wizard_web_registration_kts, null);
        ((TextView) view.findViewById(R.id.TextTitle)).setText(
                signUp ? helper.getSignUpTitleId() : helper.getSignInTitleId());
        emailView = (EditText) view.findViewById(R.id.email);
        passwordView = (EditText) view.findViewById(R.id.password);
        actionButton = (Button) view.findViewById(R.id.btnNext);
        actionButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (email.length() == 0) {
            emailView.setError(context.getString(R.string.str_wizard_ucp_registration_invalid_mail_format_error));
            return;
        }
        if (password.length() == 0) {
            passwordView.setError(context.getString(R.string.str_wizard_ucp_registration_bad_credentials_error));
            return;
        }
        // Disabled until the portal answers, so a second tap cannot send the account twice.
        actionButton.setEnabled(false);
        helper.connect(signUp, email, password, null, false);
    }

    /** Called on the UI thread with the portal's answer; message may be null. */
    public void onRegistrationResult(WebRegistrationErrors error, String message) {
        if (actionButton == null) {
            return;
        }
        actionButton.setEnabled(true);
        switch (error) {
            case NoError:
                completeStep();
                break;
            case BadEmailError:
            case MailAlreadyExistsError:
                emailView.setError(message);
                break;
            default:
                passwordView.setError(message != null ? message
                        : context.getString(R.string.str_wizard_ucp_registration_general_error));
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (standalone) {
            return false;
        }
        closeWizard();
        return true;
    }
}
