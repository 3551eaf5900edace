/*
 * Hosts the short registration wizard in one of two modes taken from the launching intent: mode 1
 * means sign-in, any other value means sign-up. The mode picks the wizard type and the saved step.
 * When the wizard reaches step 9, the activity asks the wizard fragment to show its progress step
 * for that mode.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.dorrarex.kts.gui.wizard.WizardType;
import com.evvania.hero.R;

public class UcpConnectionActivity extends LockAwareActivity
		implements WizardFragment.WizardHost, WizardFragment.StepChangeListener
{
	private int mMode;
	/**
	 * Intent extra key, made of the package's string form followed by a suffix built in the static
	 * block; createIntent and readMode both depend on it.
	 */
	private final static String MODE_KEY;
	private static final byte[] ENCODED = {50, -74, 38, -59, -22, -18, 5, 3, 18, -29, 29, -11, 2, 1, 10, 3, -16,
			12, -5, 2, -16, 19, -1, 12, 0};
	private static int Seed = 160;
	static {
		MODE_KEY = UcpConnectionActivity.class.getPackage().toString() +
			decode(ENCODED[24], ENCODED[24], ENCODED[24]).intern();
	}

	public static Intent createIntent(Context context, int mode) {
		Intent intent = new Intent(context, UcpConnectionActivity.class);
		intent.putExtra(MODE_KEY, mode);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ucp_connection);
		mMode = readMode(getIntent());
		// Runs queued fragment transactions now, before the wizard host callbacks are asked for
		// state.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onPostCreate(savedInstanceState, persistentState);
	}

	@Override
	public void onStepChanged(int newStep) {
		if (newStep == 9) {
			// Requires the fragment in R.id.wizard_step to be a WizardFragment; a null or
			// different fragment would throw here.
			WizardFragment wizardFragment =  (WizardFragment) getSupportFragmentManager().findFragmentById(R.id.wizard_step);
			wizardFragment.showProgressStep(mMode);
		}
	}

	@Override
	public int getSavedStepState() {
		// Sign-in resumes at step 9; sign-up gets -1.
		return isSignIn() ? 9 : -1;
	}

	@Override
	public StepIndicatorView getStepIndicator() {
		return null;
	}

	@Override
	public WizardType getWizardType() {
		return isSignIn() ? WizardType.UcpSignInRegistrationShort : WizardType.UcpSignUpRegistrationShort;
	}

	private boolean isSignIn() {
		return mMode == 1;
	}

	private int readMode(Intent intent) {
		Bundle bundle = intent.getExtras();
		// No extras defaults to sign-in (1), but extras without the key give getInt's default of
		// 0, which is treated as sign-up.
		return bundle == null ? 1 : bundle.getInt(MODE_KEY);
	}

	// Decodes an obfuscated string constant from ENCODED.
	private static String decode(int valueKey, int indexKey, int lengthKey)
	{
		byte[] data = ENCODED;
		int pos = -1;
		int length = 22 - lengthKey * 2;
		int value = valueKey * 3 + 46;
		int index = 3 - indexKey * 2;
		byte[] result = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = index + -last + 1;
		}

		while (true) {
			++pos;
			result[pos] = (byte) value;
			if (pos == last) {
				break;
			}

			++index;
			value = value + -data[index] + 1;
		}

		return new String(result, 0);
	}
}
