/*
 * Chooses one license dialog from the application's current LicenseSnapshot and intent extras,
 * then waits for that dialog to report completion. Flags 6 or 7 lead to either a message dialog or
 * a subscription summary. Any other flags lead to a warning, activation or detailed-info dialog. A
 * local broadcast receiver, the Back key and closeWithResult all end the activity with RESULT_OK.
 * Extra keys and a title marker come from decodeString.
 */
package com.evvania.activation.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evvania.activation.gui.dialog.LicenseActivatedDialogFragment;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import android.support.v4.content.LocalBroadcastManager;

import java.text.DateFormat;
import java.util.Date;

import app.core.BaseActivity;
import app.core.DisplayItem;
import app.core.LicenseSnapshot;
import app.core.LicenseState2;
import app.core.LicenseUtils;
import app.core.LicenseBlockedDialogFragment;
import app.core.LicenseInfoDialogFragment;
import app.core.Record;
import app.core.SubscriptionLicenseDialogFragment;

public class LicenseInfoActivity extends BaseActivity {

	/**
	 * Null whenever no receiver is registered; registerReceiver and unregisterReceiver test it, so
	 * calling either one twice has no further effect.
	 */
	private LicenseDoneReceiver doneReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation, the method returns before showing a dialog or registering the receiver,
		// and relies on the fragment manager restoring the dialog fragment already shown.
		if (savedInstanceState != null) {
			return;
		}
		KMSApplication app = (KMSApplication) getApplication();
		if (app == null) {
			// Execution still falls through to registerReceiver after finishing.
			closeWithResult();
		} else {
			LicenseSnapshot state = app.getLicenseController().getItem();
			int flags = state.getFlags();
			// Flags 6 and 7 are the only values routed to the message or subscription views.
			if ((flags == 6) || (flags == 7)) {
				Intent intent = getIntent();
				if (intent == null) {
					showLicenseInfo(state);
				} else if (intent.getBooleanExtra(decodeString(encodedStrings[30] - 1, encodedStrings[30] - 1 | 119, encodedStrings[7]), false)) {
					showMessageDialog(intent);
				} else {
					showLicenseInfo(state);
				}
			} else {
				showLicenseState(state);
			}
		}
		registerReceiver();
	}

	private void showLicenseState(LicenseSnapshot snapshot) {
		Intent intent = getIntent();
		// Both extras default to false, so an intent with neither set ends in showDetailedInfo.
		boolean activation = intent.getBooleanExtra(decodeString(encodedStrings[4] + 1, encodedStrings[85], encodedStrings[85] + 1), false);
		boolean warning = intent.getBooleanExtra(decodeString(encodedStrings[4] + 1, encodedStrings[4] + 1 | 28, encodedStrings[6]), false);
		// Warning is checked first, so when both extras are true only the warning dialog appears.
		if (warning) {
			showWarningDialog();
		} else if (activation) {
			showActivationDialog(snapshot);
		} else {
			showDetailedInfo(snapshot);
		}
	}

	private void showMessageDialog(Intent intent) {
		// Both extras default to -1. A body id of -1 passes a null body instead of calling
		// getString, and the type value is forwarded unchanged.
		int bodyRid = intent.getIntExtra(decodeString(encodedStrings[4] + 1, encodedStrings[4] + 1 | 64, encodedStrings[18]), -1);
		int messageTypeValue = intent.getIntExtra(decodeString(encodedStrings[4] + 1, encodedStrings[4] + 1 + 5, encodedStrings[18]), -1);
		LicenseActivatedDialogFragment.newInstance(messageTypeValue, null, bodyRid == -1 ? null : getString(bodyRid), R.string.kis_dialogs_button_great).show(getSupportFragmentManager(), LicenseActivatedDialogFragment.TAG);
	}

	/**
	 * Fills a DisplayItem and shows it as a subscription dialog. Duration and server time use -1
	 * for "unknown". The item is pinned when either one is known, and its url and icon fields then
	 * hold a date or a "never" string.
	 */
	private void showLicenseInfo(LicenseSnapshot state) {
		DisplayItem info = new DisplayItem();
		LicenseState2 licenseState = state.getState();
		info.setTitle(replaceMarker(licenseState.getDetails().getName()));
		java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
		// One Date object is reused through setTime for each timestamp formatted below.
		Date date = new Date(state.getTimestamp());
		info.setSubtitle(dateFormat.format(date));
		long checkTime = licenseState.getDuration();
		long syncTime = licenseState.getServerTime();
		boolean pinned = (checkTime != -1) || (syncTime != -1);
		info.setPinned(pinned);
		if (pinned) {
			if (checkTime == -1) {
				info.setUrl(getString(R.string.str_additional_license_never_updated));
			} else {
				date.setTime(checkTime);
				info.setUrl(dateFormat.format(date));
			}
			if (syncTime == -1) {
				info.setIcon(getString(R.string.str_additional_license_never_synchronized));
			} else {
				date.setTime(syncTime);
				info.setIcon(dateFormat.format(date));
			}
		}
		long expTime = getExpiryTime(state);
		// An expiry of 0 is shown as the unlimited license text instead of a date.
		if (expTime == 0) {
			info.setSummary(getString(R.string.str_additional_licinfo_type_unlimited_text));
		} else {
			date = new Date(expTime);
			info.setSummary(dateFormat.format(date));
		}
		fillSubscriptionItem(info, licenseState, state.getCount());
		SubscriptionLicenseDialogFragment.newInstance(info).show(getSupportFragmentManager(), SubscriptionLicenseDialogFragment.TAG);
	}

	/**
	 * Stores a status title in the color field and a detail text, formatted with days, in notes.
	 * setVisible(true) is called only in inactive branches that set a note. Expiry while not on
	 * trial overrides the code. A code outside -1..3 leaves the item unchanged. For example, code
	 * 2 with isTrial false and days 5 gives the cancelled title and the soft-cancelled text built
	 * with 5.
	 */
	private void fillSubscriptionItem(DisplayItem info, LicenseState2 licenseState, int days) {
		boolean active = licenseState.isTrial();
		boolean expired = (licenseState.isExpired()) && (!active);
		if (expired) {
			info.setColor(getString(R.string.str_license_info_item_subscription_code_blocked));
		} else {
			switch (licenseState.getCode()) {
			case -1:
				info.setColor(getString(R.string.str_license_info_item_subscription_undefined));
				break;
			case 0:
				if (active) {
					info.setColor(getString(R.string.str_license_info_item_subscription_active_title));
				} else {
					info.setColor(getString(R.string.str_license_info_item_subscription_expired_title));
					info.setNotes(getString(R.string.str_license_info_item_subscription_ticket_expired));
					info.setVisible(true);
				}
				break;
			case 1:
				if (active) {
					info.setColor(getString(R.string.str_license_info_item_subscription_active_title));
					info.setNotes(getString(R.string.str_license_info_item_subscription_paused_but_active, days));
				} else {
					info.setColor(getString(R.string.str_license_info_item_subscription_paused_title));
					info.setNotes(getString(R.string.str_license_info_item_subscription_paused, days));
					info.setVisible(true);
				}
				break;
			case 2:
				if (active) {
					info.setColor(getString(R.string.str_license_info_item_subscription_active_title));
					info.setNotes(getString(R.string.str_license_info_item_subscription_soft_cancelled_but_active, days));
				} else {
					info.setColor(getString(R.string.str_license_info_item_subscription_cancelled_title));
					info.setNotes(getString(R.string.str_license_info_item_subscription_soft_cancelled, days));
					info.setVisible(true);
				}
				break;
			case 3:
				if (active) {
					info.setColor(getString(R.string.str_license_info_item_subscription_active_title));
					info.setNotes(getString(R.string.str_license_info_item_subscription_hard_cancelled_but_active, days));
				} else {
					info.setColor(getString(R.string.str_license_info_item_subscription_cancelled_title));
					info.setNotes(getString(R.string.str_license_info_item_subscription_hard_cancelled, days));
					info.setVisible(true);
				}
				break;
			}
		}
	}

	private void showActivationDialog(LicenseSnapshot snapshot) {
		// The count serves both as the plural quantity and as the format argument. With 1, the
		// singular form is chosen and printed with 1.
		int multiplicity = snapshot.getCount();
		String header = getString(R.string.str_license_activation_thanks);
		// Usable licenses get the grace-period plural; all others get the plain days-left plural.
		int resid = LicenseUtils.isLicenseUsable(snapshot) ? R.plurals.str_license_activation_days_left_grace : R.plurals.str_license_activation_days_left;
		String body = KMSApplication.resourceProvider.getQuantityString(resid, multiplicity, multiplicity);
		LicenseActivatedDialogFragment.newInstance(0, header, body, R.string.kis_dialogs_button_great).show(getSupportFragmentManager(), LicenseActivatedDialogFragment.TAG);
	}

	/**
	 * Passes the raw snapshot fields into a Record for the detailed dialog. The end time comes
	 * from getExpiryTime, so revoked licenses show their last check time.
	 */
	private void showDetailedInfo(LicenseSnapshot snapshot) {
		Record record = new Record();
		record.setTitle(snapshot.getProductId());
		record.setStartTime(snapshot.getTimestamp());
		record.setEndTime(getExpiryTime(snapshot));
		record.setCount(snapshot.getCount());
		record.setLevel(snapshot.getFlags());
		record.setEnabled(snapshot.getState().isSubscribed());
		LicenseInfoDialogFragment.newInstance(record).show(getSupportFragmentManager(), LicenseInfoDialogFragment.TAG);
	}

	private void showWarningDialog() {
		LicenseBlockedDialogFragment.newInstance().show(getSupportFragmentManager(), LicenseBlockedDialogFragment.TAG);
	}
	
	private static long getExpiryTime(LicenseSnapshot snapshot) {
		// A revoked snapshot takes its end time from the state's last check; otherwise
		// getRemaining is used as the end time.
		return snapshot.isRevoked() ? snapshot.getState().getLastCheck() : snapshot.getRemaining();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the activity always leaves with RESULT_OK instead of the
		// default cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void closeWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onPause() {
		// Setting the result on every pause means any way of leaving the foreground reports
		// RESULT_OK.
		setResult(RESULT_OK);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters so the local broadcast manager keeps no reference to a destroyed activity.
		// If onDone already ran, the field is null and nothing happens.
		unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected int getThemeId() {
		return 0;
	}
	
	private static final byte[] encodedStrings = {36, -91, -59, 86, 31, -4, 4, 11, 7, -12, -26, 39, -6, 11, -44, 36, 19, -9, 15, -11, 13, 7, -73, 71, -9, 9, 10, -7, -13, 18, 1, -13, 4, 4, 19, -9, 15, -19, 21, -9, 8, 1, 31, -4, 4, 11, 7, -12, -26, 39, -6, 11, -44, 36, 19, -9, 15, -11, 13, 7, -73, 61, -4, 14, 1, 31, -4, 4, 11, 7, -12, -26, 39, -6, 11, -44, 36, 19, -9, 15, -11, 13, 7, -73, 64, -1, -4, 4, 11, 7, -12, -4, 5, 12, 5, -10, 10, -4, 1, 15, -11, 31, -4, 4, 11, 7, -12, -26, 39, -6, 11, -44, 36, 19, -9, 15, -11, 13, 7, -73, 72, -13, 21, -2, -1, -4, 4, 11, 7, -12, -16, 36, -16, 2, 4, 16, 2, -11, 17, -7, 2, 15, -46, 39, 7, 3, -17, 13, 2, -5, 1};
	private static int offset = 75;
	
	private static String replaceMarker(String where) {
		// String.replace swaps every literal occurrence of the first decoded string for the
		// second. A title without the marker is returned unchanged.
		String what = decodeString(encodedStrings[84] - 1, encodedStrings[85], encodedStrings[85] & 38);
		String by = decodeString(offset + 1, offset + 1 | 18, encodedStrings[0]);
		return where.replace(what, by);
	}

	private void registerReceiver() {
		if (doneReceiver == null) {
			doneReceiver = new LicenseDoneReceiver();
			LocalBroadcastManager.getInstance(this).registerReceiver(
					doneReceiver,
					LicenseActivatedDialogFragment.createActionFilter());
		}
	}

	private void unregisterReceiver() {
		if (doneReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(doneReceiver);
			doneReceiver = null;
		}
	}
	
	/**
	 * Reacts to the completion broadcast that LicenseActivatedDialogFragment's filter matches. It
	 * unregisters before finishing, so a second broadcast cannot close the activity again.
	 */
	class LicenseDoneReceiver extends LicenseActivatedDialogFragment.OnDoneReceiver {

		private LicenseDoneReceiver() {}

		@Override
		public void onDone() {
			LicenseInfoActivity.this.unregisterReceiver();
			LicenseInfoActivity.this.closeWithResult();
		}
		
	}
	
	// Decodes a string stored in encodedStrings.
	private static String decodeString(int key, int offset, int length) {
		// The first char is 108-key and the length is 39-length, so a length of 30 yields 9 chars.
		// Each further char adds ebs[++lp]-2, starting at index offset+5.
		int ch = 108 - key;
		int lp = offset + 4;
		int i = 0;
		int rl = 39 - length;
		byte[] ebs = encodedStrings;
		byte[] bs = new byte[rl];
		if (ebs == null) {
			ch = rl + lp - 2;
		}
		while (true) {
			bs[i] = (byte) ch;
			if (++i == rl) {
				return new String(bs, 0).intern();
			}
			ch += (ebs[++lp] - 2);
		}
	}
	
}
// class LicenseInfoActivity
