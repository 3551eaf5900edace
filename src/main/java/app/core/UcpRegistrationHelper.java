/*
 * Backs the web registration wizard step. It starts a connect task for sign-in or sign-up and
 * receives the task's result on a Handler bound to this object. It then reports that result back
 * to the step as a registration error code plus an optional message. toRegistrationError maps
 * result codes to errors and leaves the text to show in a static field, which handleMessage reads
 * straight afterwards. It also opens the registration page from a configured URL template.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.runningtask.ConnectToUcpTask;

public class UcpRegistrationHelper implements WizardWebRegistrationStep.WebRegistrationHelper {

	public UcpRegistrationHelper(WizardWebRegistrationStep step) {
		this.step = step;
		handler = new Handler(this);
	}

	@Override
	public void connect(boolean mIsUserRegistration, final String email, final String password,
		final String domainUser, boolean subscribeMarketingInfo)
	{
		// Task slot 2 holds the connect task; the same slot number is then passed to stopTask
		// together with this helper's handler.
		TaskSlots slots = KMSApplication.getInstance().getTaskSlots();
		slots.startTask(
			2,
			mIsUserRegistration ?
				new ConnectToUcpTask(email, password, subscribeMarketingInfo) :
				new ConnectToUcpTask(email, password),
			1,
			null);
		slots.stopTask(2, handler);
	}

	@Override
	public boolean supportsSignUp() {
		return true;
	}

	@Override
	public void setInterfaceLanguage(String interfaceLanguage) { }

	@Override
	public int getSignInTitleId() {
		return R.string.str_wizard_ucp_registration_main_title_sign;
	}

	@Override
	public int getSignUpTitleId() {
		return R.string.str_wizard_ucp_registration_main_title_create;
	}

	@Override
	public boolean isDomainLogin() {
		return false;
	}

	@Override
	public void openRegistrationPage(Context context, String queryString) {
		// The base URL comes from a config template filled with the locale and version parameters.
		String urlString = AppContext.getConfigStore().format(
			decode(ENCODED[18], ENCODED[18], ENCODED[10]).intern(),
			Utils.getLocaleParam(), Utils.getVersionParam());
		StringBuilder sb = new StringBuilder(urlString);
		// A non-blank query string is formatted into a second template and appended; a blank one
		// leaves the base URL unchanged.
		if (!StatusLabels.isBlank(queryString)) {
			sb.append(AppContext.getConfigStore().format(decode(ENCODED[10], ENCODED[10], ENCODED[10]).intern(),
				queryString));
		}
		Utils.openUri(context, Uri.parse(sb.toString()));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Cleared first, so a success or an ignored message never carries the text of an earlier
		// failure.
		lastErrorMessage = null;
		// arg1 0 is success but is reported only when what is 2. arg1 -1 is a failure whose code
		// is in arg2. Any other arg1 is dropped, yet the message is still marked as handled.
		switch (msg.arg1) {
			case 0:
				if (msg.what == 2) {
					step.onRegistrationResult(WizardWebRegistrationStep.WebRegistrationErrors.NoError, null);
				}
				break;
			case -1:
				WizardWebRegistrationStep.WebRegistrationErrors errorCode = toRegistrationError(msg.arg2);
				step.onRegistrationResult(errorCode, lastErrorMessage);
				break;
		}
		return true;
	}

	/**
	 * Maps a task result code to a wizard error and sets lastErrorMessage as a side effect. For
	 * example, 0xA2CE0007 gives MailAlreadyExistsError with the mail-exists text. An unlisted code
	 * such as 0 falls through to GeneralError with the general text.
	 */
	private static WizardWebRegistrationStep.WebRegistrationErrors toRegistrationError(final int result) {
		final Context context = KMSApplication.appContext;
		switch (result) {
			case 0xA2CE0012:
				// The two password cases set no text, so the step receives null for them.
				lastErrorMessage = null;
				return WizardWebRegistrationStep.WebRegistrationErrors.PasswordIsProhibited;
			case 0xA2CE0009:
				lastErrorMessage = context.getString(R.string.str_wizard_ucp_registration_bad_credentials_error);
				// Shares the bad-credentials text with BadCredentialsError; only the returned
				// error tells the two apart.
				return WizardWebRegistrationStep.WebRegistrationErrors.InvalidRegistrationDataError;
			case 0xA2CE0003:
				lastErrorMessage = context.getString(R.string.str_wizard_ucp_registration_bad_credentials_error);
				return WizardWebRegistrationStep.WebRegistrationErrors.BadCredentialsError;
			case 0xA2CE0007:
				lastErrorMessage = context.getString(R.string.str_wizard_ucp_registration_mail_exists_error);
				return WizardWebRegistrationStep.WebRegistrationErrors.MailAlreadyExistsError;
			case 0xA2CE000A:
				lastErrorMessage = context.getString(R.string.str_wizard_ucp_registration_invalid_mail_format_error);
				return WizardWebRegistrationStep.WebRegistrationErrors.BadEmailError;
			case 0xA2CE0008:
				lastErrorMessage = null;
				return WizardWebRegistrationStep.WebRegistrationErrors.PasswordNotStrong;
			case 0x80000051:
				lastErrorMessage = KMSApplication.appContext.getString(R.string.str_wizard_ucp_registration_canceled_error);
				return WizardWebRegistrationStep.WebRegistrationErrors.OperationCanceledError;
		}

		lastErrorMessage = context.getString(R.string.str_wizard_ucp_registration_general_error);
		return WizardWebRegistrationStep.WebRegistrationErrors.GeneralError;
	}

	private final WizardWebRegistrationStep step;
	/**
	 * Static, so every instance shares it; it is only meaningful right after toRegistrationError
	 * returns.
	 */
	private static String lastErrorMessage;
	private static int Seed = 29;
	private final Handler handler;
	private static final byte[] ENCODED = {13, 13, 35, -79, 19, -12, 67, -67, 14, -13, 0, 6, -2, 14, 7, -16, 16, -17, 1,
			-3, 9, -2, 15, 6, -21, 4, 7, 19, -12, 67, -67, 14, -13, 0, 6, -2, 14, 7, -16, 16, -17, 1, -3, 9, -2, 15, 6,
			-21, 4, 7, 14, -5, -7, 13, -7, -2, 14, -19, -1, 16, 1, -2, -14};

	// Decodes an obfuscated string constant from ENCODED.
	private static String decode(int lengthKey, int indexKey, int valueKey)
	{
		int pos = 0;
		int length = 37 - lengthKey * 13;
		int index = 27 - indexKey * 23;
		byte[] data = ENCODED;
		int value = 117 - valueKey * 2;
		byte[] result = new byte[length];
		if (data == null) {
			value = value + -index + 1;
			++index;
		}

		while (true) {
			result[pos++] = (byte) value;
			if (pos == length) {
				break;
			}

			value = value + -data[index] + 1;
			++index;
		}

		return new String(result, 0);
	}
}
