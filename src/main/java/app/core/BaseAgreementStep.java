/*
 * Holds the actions shared by agreement wizard steps: reading the two agreement texts from raw
 * resources and recording acceptance or skipping in the settings store. The two values read from
 * AssetConfig in the constructor are later written to settings when the matching agreement is
 * accepted. Accepting KSN clears the skipped-KSN issue, and skipping it sets the wifi-only flag
 * and publishes an event to show that issue. Subclasses call these actions from their own buttons
 * and then advance the wizard.
 */
package app.core;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.AbstractWizardStep;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.issues.KsnSkippedIssue;
import com.evvania.kmsshared.Utils;

/**
 * Base wizard step that shows the license agreements.
 */
public abstract class BaseAgreementStep extends AbstractWizardStep {
	/**
	 * Written to settings through setTimeoutSeconds by markLicenseAccepted.
	 */
	protected final int licenseResId;

	/**
	 * Written to settings through setBatchSize by markKsnAccepted.
	 */
	protected final int ksnLicenseResId;

	public BaseAgreementStep(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);

		licenseResId = AssetConfig.readFirstValue(context);
		ksnLicenseResId = AssetConfig.readSecondValue(context);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	public boolean isStepComplete(int stepId, int resultCode) {
		// Reports false for every step and result code.
		return false;
	}

	/**
	 * Returns the EULA text.
	 *
	 * @return EULA text.
	 */
	protected String getLicenseText() {
		return Utils.readRawResource(R.raw.license, context);
	}

	/**
	 * Returns the KSN License text;
	 *
	 * @return KSN License text;
	 */
	protected String getKsnLicenseText() {
		return Utils.readRawResource(R.raw.ksn_license, context);
	}

	/**
	 * Marks license as accepted.
	 */
	protected void markLicenseAccepted() {
		SettingsStore2 settings = SettingsRegistry.getSeptenarySettings();
		// Locking the class object keeps the set and saveAll together relative to other code that
		// locks the same object.
		synchronized (SettingsStore2.class) {
			settings.setTimeoutSeconds(licenseResId);
			settings.saveAll();
		}
	}

	/**
	 * Marks KSN license as accepted.
	 */
	protected void markKsnAccepted() {
		SettingsStore2 settings = SettingsRegistry.getSeptenarySettings();
		synchronized (SettingsStore2.class) {
			settings.setBatchSize(ksnLicenseResId);
			// Clearing the wifi-only flag is the opposite of what skipKsn sets.
			settings.setWifiOnly(false);
			settings.saveAll();
		}
		// Accepting KSN removes any skipped-KSN issue left by an earlier skip.
		AppContext.getNetworkMonitor().removeIssue(KsnSkippedIssue.classKey);
	}

	/**
	 * Skip KSN.
	 */
	protected void skipKsn() {
		SettingsStore2 settings = SettingsRegistry.getSeptenarySettings();
		synchronized (SettingsStore2.class) {
			settings.setWifiOnly(true);
			settings.saveAll();
		}
		// The skip is recorded before the event is published, so handlers see the updated setting.
		AppContext.getEventBus().publish(UiEventType.ShowKsnSkippedIssue.newEvent());
	}

	protected void acceptAllLicenses() {
		// Both agreements are stored before the wizard moves on.
		markLicenseAccepted();
		markKsnAccepted();
		goToNextStep();
	}

	@Override
	protected void finishStep() {
		TrialTracker.trackInstallEvent(context);
		ActivationHelper.checkLicenseState();
		completeStep();
	}

	/**
	 * True when the stored app key equals either decoded string, ignoring case; a null key gives
	 * false.
	 */
	public static boolean isLicenseAccepted() {
		String appId = SettingsRegistry.getSeptenarySettings().getAppKey();

		return decodeText(0, 0, 0).intern().equalsIgnoreCase(appId)
				|| decodeText(1, 1, 0).intern().equalsIgnoreCase(appId);
	}

	private static final byte[] encodedTable = {
			91, 86, -66, 19, -2, 3
	};
	private static int seed = 133;

	// Builds a string from the encoded table.
	private static String decodeText(int indexBase, int valueBase, int lengthBase) {
		// The first byte is 106 - 6 * valueBase and each later byte adds the table entry at the
		// current index plus 3. The length is 2 * lengthBase + 2, so both calls above, with
		// lengthBase 0, build two-character strings.
		int index = 5 - indexBase;
		byte[] table = encodedTable;
		int position = 0;
		int value = 106 - valueBase * 6;
		int length = lengthBase * 2 + 2;
		byte[] result = new byte[length];
		int last = length - 1;

		if (table == null) {
			value = index + last + 3;
			index++;
		}

		while (true) {
			result[position] = (byte) value;
			if (position == last) {
				return new String(result, 0);
			}
			position++;
			value = value + table[index] + 3;
			index++;
		}
	}
}
