/*
 * Backs the wizard's web registration step. It starts sign-up or sign-in on a
 * WebRegistrationThread and turns that thread's result messages into the step's error enum. The
 * thread reports through a Handler built with this helper as its callback, so results arrive on
 * the looper of the thread that created the helper and reach the step through handleMessage.
 * Passwords are Base64-encoded before they are handed to the thread.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.google.android.c2dm.GcmRegistrationIntentService;
import com.dorrarex.kts.antitheft.WebRegistrationThread;
import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import java.io.UnsupportedEncodingException;

public class WebRegistrationStepHelper implements WizardWebRegistrationStep.WebRegistrationHelper {
    /**
     * Uses this helper as its Handler.Callback, so the constructing thread needs a Looper or the
     * Handler constructor throws. The field is initialised before the constructor body, so it
     * already exists when the registration thread is built with it.
     */
    private final Handler handler = new Handler(this);
    private final WebRegistrationThread registrationThread;
    private final WizardWebRegistrationStep wizardStep;

    public WebRegistrationStepHelper(WizardWebRegistrationStep wizardStart) {
        this.wizardStep = wizardStart;
        this.registrationThread = new WebRegistrationThread(this.handler);
        // Runs each time a helper is constructed.
        GcmRegistrationIntentService.register();
    }

    @Override
    public void connect(boolean isStart, String username, String password, String captcha, boolean shouldRegisterDevice) {
        // If encoding fails, the password field is null.
        WebRegistrationThread.RegistrationInfo webRegistrationInfo = new WebRegistrationThread.RegistrationInfo(username, encodeBase64(password), captcha);
        // isStart selects registering a new account; otherwise the task is sign-in.
        WebRegistrationThread.Task todo = isStart ? WebRegistrationThread.Task.REGISTER_NEW : WebRegistrationThread.Task.SIGN_IN;
        this.registrationThread.startTask(todo, webRegistrationInfo);
    }

    private static String encodeBase64(String _str) {
        String base64 = null;
        try {
            // The charset name comes from decodeString. Flags 0 is Base64.DEFAULT, which wraps
            // lines at 76 characters and ends with a newline. An unsupported charset returns null,
            // and a null password throws NullPointerException.
            base64 = Base64.encodeToString(_str.getBytes(decodeString(0, 0, 0).intern()), 0);
        } catch (UnsupportedEncodingException e) {
        }
        return base64;
    }

    @Override
    public void openRegistrationPage(Context context, String username) {
        // Opens the password recovery URL stored in string resources.
        Utils.openUri(context, Uri.parse(context.getString(R.string.str_antithieft_password_recovery_url)));
    }

    @Override
    public void setInterfaceLanguage(String username) {
        // Asks the registration thread to send an email for this username.
        this.registrationThread.sendEmail(username);
    }

    @Override
    public int getSignInTitleId() {
        return R.string.str_wizard_anti_theft_main_title_sign;
    }

    @Override
    public int getSignUpTitleId() {
        return R.string.str_wizard_anti_theft_main_title_create;
    }

    @Override
    public boolean supportsSignUp() {
        return true;
    }

    @Override
    public boolean isDomainLogin() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj must be a String or null, otherwise the cast throws ClassCastException.
        this.wizardStep.onRegistrationResult(toRegistrationError(msg.what), (String) msg.obj);
        return true;
    }

    private static WizardWebRegistrationStep.WebRegistrationErrors toRegistrationError(int msgType) {
        // Code 1 and every unlisted code both map to GeneralError. Only 9 maps to NoError.
        switch (msgType) {
            case 1:
                return WizardWebRegistrationStep.WebRegistrationErrors.GeneralError;
            case 2:
                return WizardWebRegistrationStep.WebRegistrationErrors.MailAlreadyExistsError;
            case 3:
                return WizardWebRegistrationStep.WebRegistrationErrors.BadEmailError;
            case 4:
                return WizardWebRegistrationStep.WebRegistrationErrors.NeedCaptchaError;
            case 5:
                return WizardWebRegistrationStep.WebRegistrationErrors.MailDoNotExistsError;
            case 6:
                return WizardWebRegistrationStep.WebRegistrationErrors.NetworkError;
            case 7:
                return WizardWebRegistrationStep.WebRegistrationErrors.WrongPasswordError;
            case 8:
                return WizardWebRegistrationStep.WebRegistrationErrors.CaptchaError;
            case 9:
                return WizardWebRegistrationStep.WebRegistrationErrors.NoError;
            case 10:
                return WizardWebRegistrationStep.WebRegistrationErrors.PasswordNotStrong;
            case 11:
                return WizardWebRegistrationStep.WebRegistrationErrors.PasswordIsProhibited;
            default:
                return WizardWebRegistrationStep.WebRegistrationErrors.GeneralError;
        }
    }

    // Decodes an obfuscated string constant from encodedData
    private static String decodeString(int offset, int tag, int length) {
        // Builds 5-length*2 bytes. The first byte is 85+offset*4, and each next byte is the
        // previous value minus the next entry of encodedData minus 7, reading upward from index
        // tag*4+4.
        int k = offset * 4 + 85;
        int position = tag * 4 + 4;
        int index = 0;
        byte[] source = encodedData;
        int size = 5 - length * 2;
        byte[] b = new byte[size];
        if (source == null) {
            k = k + -position - 7;
            position++;
        }
        while (true) {
            b[index++] = (byte) k;
            if (index == size) {
                return new String(b, 0);
            }
            k = k + -source[position] - 7;
            position++;
        }
    }


    private static int key = 67;

    static {
        encodedData = new byte[]{(byte) 31, (byte) -99, (byte) 107, (byte) -40, (byte) -6, (byte) 7, (byte) 18, (byte) -18};
    }

    /**
     * Assigned by the static block above this declaration, which Java allows for an assignment by
     * simple name.
     */
    private static final byte[] encodedData;
}
