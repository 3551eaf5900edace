/*
 * Settings panel that shows the current licence and offers the actions that fit it. refreshState
 * reads a LicenseSnapshot from the licence controller and passes it to the info view.
 * applyLicenseState maps the snapshot to an integer state in currentState, from 0 to 11, and
 * updateButtons uses that state to show or hide views, set the main button's text and pick a
 * warning line. Clicks go through onClick, and onActivateFullClicked branches on the same state
 * numbers, so both switches must agree on what each number means. Activation results return
 * through the callback interfaces this class implements, and these lead on to other steps through
 * showStep or showDialog.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.KisMainActivity;
import com.evvania.UiEventType;
import com.evvania.activation.dialog.GPlayActivationDialog;
import com.evvania.activation.gui.dialog.LicenseActivatedDialogFragment;
import com.evvania.gui.controls.ProgressButton;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import app.core.PhoneCapability;
import app.core.NetworkHelper;
import app.core.SettingsRegistry;
import app.core.LicenseUtils;
import app.core.LicenseStatusText;
import app.core.CalendarDays;
import app.core.ActivationService2;
import app.core.LicenseSnapshot;
import app.core.DisplayUtils;
import app.core.ActivationCodeInfoDialog;
import app.core.PremiumWizardActivity;
import android.support.v4.content.LocalBroadcastManager;
import app.core.ActivationHelper;
import app.core.ResultCallback3;
import app.core.AppContext;
import app.core.WarningView;
import app.core.LicenseInfoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The panel is its own listener for button size changes, clicks, the activation dialog and
 * ActivationService2, so every result comes back to this one object.
 */
public class LicenseDetailPanel extends LicenseActivationPanel
		implements
			ProgressButton.SizeChangeedObserver,
			View.OnClickListener,
			GPlayActivationDialog.ActivationListener,
			ActivationService2.Callback {
	/**
	 * Shared by all instances. When it is non-zero, the next applyLicenseState uses it once as
	 * currentState, resets it to 0 and returns without calling updateButtons.
	 */
	public static int savedState = 0;
	private View contactProviderView;
	private TextView activateTrialView;
	private LicenseInfoView licenseInfoControl;
	private WarningView warningView;
	private ProgressButton activateFullButton;
	private ProgressButton findInSmsButton;
	private View updateTicketView;
	private View updateTicketButton;
	private WarningView licenseDaysLostWarning;
	/**
	 * The state code set by applyLicenseState. updateButtons, onActivateFullClicked and
	 * createDialog all branch on it. State 0 means that no condition matched.
	 */
	private int currentState = 0;
	private GPlayActivationDialog gPlayDialog;
	/**
	 * Non-null only while it is registered. The register and unregister methods test for null, so
	 * a second call to either one does nothing.
	 */
	private LicenseActivatedDialogReceiver doneReceiver;
	private View provideDataButton;

	public LicenseDetailPanel(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}

	@Override
	protected String getItemTitle(int cookie, String itemId) {
		return null;
	}

	@Override
	protected View createContentView(ViewGroup container) {
		// Inflated with no parent. Every clickable view looked up below sends its clicks to this
		// panel's onClick.
		contentView = inflater.inflate(R.layout.license_settings_general, null);

		activateFullButton = (ProgressButton) contentView
				.findViewById(R.id.activate_full_version);
		activateFullButton.setOnClickListener(this);
		activateFullButton.setSizeChangeObserver(this);
		activateTrialView = (TextView) contentView
				.findViewById(R.id.activate_trial);
		activateTrialView.setOnClickListener(this);
		contactProviderView = contentView.findViewById(R.id.contact_provider);
		contactProviderView.setOnClickListener(this);

		updateTicketView = contentView.findViewById(R.id.update_ticket);
		updateTicketView.setOnClickListener(this);
		updateTicketButton = contentView
				.findViewById(R.id.update_ticket_button);
		updateTicketButton.setOnClickListener(this);

		provideDataButton = contentView.findViewById(R.id.provide_data_button);
		provideDataButton.setOnClickListener(this);

		TextView features = (TextView) contentView.findViewById(R.id.features);
		features.setOnClickListener(this);

		findInSmsButton = (ProgressButton) contentView
				.findViewById(R.id.find_in_sms_inbox);
		findInSmsButton.setOnClickListener(this);
		findInSmsButton.setText(R.string.str_activation_find_in_sms_inbox);

		licenseInfoControl = (LicenseInfoView) contentView
				.findViewById(R.id.licenseInfoControl);

		warningView = (WarningView) contentView.findViewById(R.id.warning);
		licenseDaysLostWarning = (WarningView) contentView
				.findViewById(R.id.license_days_lost_warning);
		// The days-lost warning only gets a clickable part that opens the activation code info
		// dialog when shouldShowLicenseWarning allows it. Otherwise the same message is shown as
		// plain text.
		if (shouldShowLicenseWarning()) {
			licenseDaysLostWarning.setMessageWithClickablePart(
					fragment.getString(R.string.warning_commercial_license_change),
					fragment.getString(R.string.warning_commercial_license_change_clickable_text),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivationCodeInfoDialog.show(fragment.getFragmentManager());
						}
					}
			);
		} else {
			licenseDaysLostWarning.setMessage(R.string.warning_commercial_license_change);
		}
		return contentView;
	}

	/**
	 * Mode 0 needs three things: the undenary primary flag is off, the licence is not blocked and
	 * the checker is not blocked. Mode 1 needs only the primary flag to be off. Any other mode
	 * gives false.
	 */
	private boolean shouldShowLicenseWarning() {
		int mode = SettingsRegistry.getSenarySettings().getMode();
		boolean mSuppressUi = SettingsRegistry.getUndenarySettings().isPrimaryEnabled();
		switch (mode) {
			case 0:
				boolean mIsCooldownActive = AppContext.getLicenseChecker().getChecker().isBlocked();
				return !mSuppressUi && !LicenseUtils.isLicenseBlocked()
						&& !mIsCooldownActive;
			case 1:
				return !mSuppressUi;
			default:
				return false;
		}
	}

	@Override
	protected void refreshState() {
		// The info view is updated even when applyLicenseState returns early because a saved state
		// is pending.
		LicenseSnapshot repr = app.getLicenseController().getItem();
		licenseInfoControl.showLicenseState(repr);
		applyLicenseState(repr);
	}

	@Override
	public void onResumed() {
		refreshState();
		super.onResumed();
	}

	@Override
	public void onActivityReady() {
		super.onActivityReady();
		// The done receiver is registered here. It stays registered until onInitComplete runs or
		// until its own onDone fires.
		registerDoneReceiver();
	}

	@Override
	public void onInitComplete() {
		super.onInitComplete();
		unregisterDoneReceiver();
	}

	@Override
	public void refresh() {
		super.refresh();
		// Shown through showOnce with the fragment's TAG. Its done broadcast reaches
		// LicenseActivatedDialogReceiver, but only while that receiver is still registered.
		LicenseActivatedDialogFragment
				.newInstance(R.drawable.banner_popup_05_premium,
						getString2(R.string.str_premium_available_title),
						getString2(R.string.str_premium_year_purchased_message),
						R.string.kis_dialogs_button_great)
				.showOnce(getActivity().getSupportFragmentManager(),
						LicenseActivatedDialogFragment.TAG);
	}

	private void applyLicenseState(LicenseSnapshot repr) {
		// A pending savedState takes priority and returns before updateButtons, so the views keep
		// whatever they showed last.
		if (savedState != 0) {
			currentState = savedState;
			savedState = 0;
			return;
		} else {
			// The checks run in order and the first match wins. Flags 8 give 10 or 1, depending on
			// the senary flag. Flags 3 give 2. After that: expired gives 7, valid trial gives 5,
			// valid non-trial gives 6 or 4, offline gives 9 or 3 depending on the block status,
			// usable gives 6, blocked gives 11, and anything else gives 0. Example: flags 5, not
			// expired, valid, not a trial and remaining 0 gives state 4.
			int repr_flags = repr.getFlags();
			if (repr_flags == 8) {
				currentState = SettingsRegistry.getSenarySettings()
						.isFlagEnabled() ? 10 : 1;
			} else if (repr_flags == 3) {
				currentState = 2;
			} else if (repr.getState().isExpired()) {
				currentState = 7;
			} else if (repr.getState().isValid()) {
				if (repr.getState().isTrial()) {
					currentState = 5;
				} else {
					// A remaining value of 0 never counts as passed. Any other value is compared
					// with the current time in milliseconds. Example: remaining 1000 is in the
					// past, so needExtended is true and the state is 6.
					boolean needExtended = repr.getRemaining() != 0L
							&& System.currentTimeMillis() > repr.getRemaining();
					currentState = needExtended ? 6 : 4;
				}
			} else if (repr.isOffline()) {
				currentState = LicenseUtils.isLicenseBlocked() ? 9 : 3;
			} else if (LicenseUtils.isLicenseUsable(repr)) {
				currentState = 6;
			} else if (LicenseUtils.isLicenseBlocked()) {
				currentState = 11;
			} else {
				currentState = 0;
			}
		}
		updateButtons(repr);
	}

	private void updateButtons(LicenseSnapshot repr) {
		String nagging = null;
		final View features = contentView.findViewById(R.id.features);
		// Each call starts from a fixed baseline: the main button is shown and every optional view
		// is hidden. Each case then shows only what it needs.
		DisplayUtils.showViews(activateFullButton);
		DisplayUtils.hideViews(activateTrialView, features, updateTicketView,
				updateTicketButton, licenseDaysLostWarning, provideDataButton,
				provideDataButton, findInSmsButton);
		switch (currentState) {
			// Case 1 has no break, so it falls through into case 2. State 1 therefore also sets
			// the activate text and shows the SMS button.
			case 1 :
				DisplayUtils.showViews(features);
				if (ActivationHelper.isTestBuild()) {
					DisplayUtils.showViews(activateTrialView);
				}
			case 2 :
				activateFullButton
						.setText(R.string.str_license_settings_activate_full);
				DisplayUtils.showViews(findInSmsButton);
				break;
			// State 6 may set the grace warning and then falls through into the handling for state
			// 3.
			case 6 :
				if (LicenseUtils.isLicensedNow()) {
					nagging = getString2(R.string.bby_grace_warning);
				}
			case 3 :
				// The outcome depends on the licence. Usable and valid: the main button is swapped
				// for the update button. Usable but not valid: the main button says buy. Not
				// usable but blocked: the main button is hidden. Anything else: the update-ticket
				// link and the days-lost warning appear and the main button says buy.
				boolean blockedCore = LicenseUtils.isLicenseBlocked();
				if (LicenseUtils.isLicenseUsable(repr)) {
					if (repr.getState().isValid()) {
						DisplayUtils.hideViews(activateFullButton);
						DisplayUtils.showViews(updateTicketButton);
					} else {
						activateFullButton
								.setText(R.string.str_license_settings_buy_license);
					}
				} else if (blockedCore) {
					DisplayUtils.hideViews(activateFullButton);
				} else {
					DisplayUtils.showViews(updateTicketView, licenseDaysLostWarning);
					activateFullButton
							.setText(R.string.str_license_settings_buy_license);
				}
				break;
			// State 5 sets the expiry status text and then falls into case 4. There, if
			// isLicensedNow is true, the grace warning replaces that text.
			case 5 :
				nagging = LicenseStatusText.getExpiryStatusText(context,
						repr).second;
			case 4 :
				if (LicenseUtils.isLicensedNow()) {
					nagging = getString2(R.string.bby_grace_warning);
				}
				activateFullButton
						.setText(R.string.str_license_settings_refresh_license);
				break;
			case 7 :
				activateFullButton
						.setText(R.string.str_license_settings_support);
				DisplayUtils.showViews(updateTicketView);
				break;
			// State 9 is set only when the snapshot is offline and the licence is blocked. In this
			// state the main button leads to step 17.
			case 9 : {
				activateFullButton
						.setText(R.string.str_license_settings_activate_new_license);
				DisplayUtils.showViews(provideDataButton);
				// The plural form is chosen by daysLeft, and the same number fills both format
				// arguments.
				// The state's getLastCheck is the licence's expiry time.
				int daysLeft = (int) CalendarDays.startOfDay((repr.getState()
						.getLastCheck()));
				String daysStr = String.valueOf(daysLeft);
				nagging = getQuantityString2(
						R.plurals.warning_inapp_grace_license_check_failed,
						daysLeft, daysStr, daysStr);
				break;
			}
			case 10 :
				activateFullButton
						.setText(R.string.str_license_settings_activate_full);
				DisplayUtils.showViews(provideDataButton);
				nagging = getString2(R.string.warning_inapp_grace_expired);
				break;
			case 11 : {
				activateFullButton
						.setText(R.string.str_license_settings_activate_new_license);
				DisplayUtils.showViews(provideDataButton);
				nagging = getString2(R.string.warning_inapp_grace_waiting_info);
				break;
			}
			case 8 :
				DisplayUtils.showViews(licenseDaysLostWarning);
				reportScreenName();
				break;
			// For state 0 and any other unlisted value, the main button is also hidden on top of
			// the baseline.
			default :
				DisplayUtils.hideViews(activateFullButton);
				break;
		}
		// The contact link is hidden in state 7, because the main button already opens the contact
		// page there.
		final boolean contact = currentState != 7
				&& ActivationHelper.isContactSupportRequired();
		contactProviderView.setVisibility(contact ? View.VISIBLE : View.GONE);
		// A null text hides the warning view.
		showWarning(nagging);
	}

	private void showWarning(String text) {
		if (text != null) {
			warningView.setMessage(text);
			DisplayUtils.showViews(warningView);
		} else {
			DisplayUtils.hideViews(warningView);
		}
	}

	/**
	 * Looks strings up through the application-wide context held by KMSApplication, not through
	 * the fragment.
	 */
	private String getString2(int id) {
		return KMSApplication.context.getString(id);
	}

	private String getQuantityString2(int id, int q, Object... args) {
		return KMSApplication.context.getResources().getQuantityString(id, q,
				args);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.contact_provider :
				// With an active licence, the grace period is extended between block(7) and
				// unblock(7) on the alarm scheduler. The licence is then refreshed before the
				// contact page opens.
				final boolean check = LicenseUtils.hasActiveLicense();
				if (check) {
					KMSApplication.alarmScheduler.block(7);
					LicenseUtils.extendGracePeriod();
					KMSApplication.alarmScheduler.unblock(7);
					KMSApplication.getInstance().getLicenseController().refreshLicense();
				}
				ActivationHelper.openContactPage();
				break;
			case R.id.provide_data_button :
				sendSupportEmail();
				break;
			case R.id.activate_full_version :
				onActivateFullClicked();
				break;
			case R.id.features :
				final int appId = 1;
				Intent showFeatures = PremiumWizardActivity.createIntent(
						context, appId);
				context.startActivity(showFeatures);
				break;
			case R.id.update_ticket :
			case R.id.update_ticket_button :
				openUpdateTicket();
				break;
			case R.id.activate_trial :
				onTrialClicked();
				break;
			case R.id.find_in_sms_inbox :
				findInSms();
				break;

			default :
				break;
		}

	}

	/**
	 * The intent action, the URI scheme and the extra keys all come from decodeString over the
	 * byte table. The recipient part is the support address string.
	 */
	private void sendSupportEmail() {
		int actionBase;
		int schemeBase;
		Intent emailIntent = new Intent(decodeString(
				actionBase = EXTENSION_PROGRESS_HIDDEN_2[20] - 1, actionBase,
				actionBase | 0x16), Uri.fromParts(decodeString(
				schemeBase = -EXTENSION_PROGRESS_HIDDEN_2[26],
				schemeBase | 0x32,
				EXTENSION_PROGRESS_HIDDEN_2[20] - 1),
				getString2(R.string.str_support_email),
				null));
		int extraBase = EXTENSION_PROGRESS_HIDDEN_2[20] - 1;
		emailIntent.putExtra(
				decodeString(extraBase, extraBase | 0x21, 22),
				getString2(R.string.str_gplay_grace_expiring_subject));
		// The body includes one field taken from the stored purchase token JSON. If the token
		// cannot be parsed or has no such field, cached stays empty and only a debug line is
		// logged.
		final String json = SettingsRegistry.getSenarySettings().getPurchaseToken();
		String cached = "";
		try {
			JSONObject object = new JSONObject(json);
			cached = object.getString(decodeString(
					EXTENSION_PROGRESS_HIDDEN_2[33],
					EXTENSION_PROGRESS_HIDDEN_2[40],
					EXTENSION_PROGRESS_HIDDEN_2[20]));
		} catch (JSONException e) {
			KMSLog.logDebug(TAG, "" + decodeString(EXTENSION_PROGRESS_HIDDEN_2[39],
					EXTENSION_PROGRESS_HIDDEN_2[10], EXTENSION_PROGRESS_HIDDEN_2[81]));
		}
		String text = String
				.format(getString2(R.string.str_gplay_grace_expiring_body),
						cached);
		int textBase = EXTENSION_PROGRESS_HIDDEN_2[20] - 1;
		emailIntent.putExtra(
				decodeString(textBase, textBase | 0x39,
						EXTENSION_PROGRESS_HIDDEN_2[46]), text);
		// The intent is started only when some activity can handle it. Otherwise a long toast with
		// the no-email message is shown.
		if (Utils.isIntentAvailable(getActivity(), emailIntent)) {
			getActivity().startActivity(emailIntent);
		} else {
			Toast.makeText(getActivity(),
					R.string.str_gplay_grace_expiring_no_email,
					Toast.LENGTH_LONG).show();
		}
	}

	private void findInSms() {
		// When no matching value is found, the cannot-find warning is shown and no request is
		// sent.
		String filter = ActivationHelper.queryMatchingValue();
		if (filter != null) {
			ActivationHelper.sendRequest(new ResultCallback3(this), filter, "");
		} else {
			String message = getString2(R.string.str_license_settings_warning_cannot_find_sms);
			showWarning(message);
		}
	}

	private void onActivateFullClicked() {
		// Uses the state numbers from applyLicenseState. States 1, 2, 3, 6 and 10 check the
		// connection and activate. States 4 and 5 update the ticket. State 7 opens the contact
		// page. States 9 and 11 go to step 17. States 0 and 8 do nothing.
		switch (currentState) {
			case 1 :
			case 2 :
			case 3 :
			case 6 :
			case 10 :
				checkConnectionAndActivate();
				break;
			case 4 :
			case 5 :
				openUpdateTicket();
				break;
			case 7 :
				ActivationHelper.openContactPage();
				break;
			case 9 :
			case 11 :
				showStep(17);
				break;
			default :
				break;
		}
	}

	private void checkConnectionAndActivate() {
		// When offline, only the connection warning is shown and the state is not refreshed.
		if (KMSApplication.isNetworkAvailable()) {
			refreshState();
			// The portal hands out the activation codes, so they are asked for only while the
			// device is connected to it (the undenary lock flag).
			boolean ready = SettingsRegistry.getUndenarySettings().isLocked();
			// The main button stays unclickable until onFinished makes it clickable again on the
			// UI thread. Without the lock flag, the code takes the dialog-or-step path in
			// reportScreenName instead.
			if (ready) {
				activateFullButton.setClickable(false);
				ActivationService2.getInstance().submit(this);
			} else {
				reportScreenName();
			}
		} else {
			String conn = getString2(R.string.str_license_settings_warning_connection);
			showWarning(conn);
		}
	}

	@Override
	public Dialog createDialog(int id) {
		// In state 10, dialog 1001 uses the Rotated display type; in every other state it uses
		// Regular. The dialog keeps a reference to the main button and reports back to this panel.
		if (id == 1001) {
			GPlayActivationDialog.DisplayType dtype = currentState == 10
					? GPlayActivationDialog.DisplayType.Rotated
					: GPlayActivationDialog.DisplayType.Regular;
			gPlayDialog = new GPlayActivationDialog(context, dtype);
			gPlayDialog.setButton(activateFullButton);
			gPlayDialog.setListener(this);
			return gPlayDialog;
		}
		return super.createDialog(id);
	}

	/**
	 * If PhoneCapability is enabled, shows dialog 1001; otherwise moves to step 17.
	 */
	protected void reportScreenName() {
		final boolean proceed = PhoneCapability.isEnabled();
		if (proceed) {
			showDialog(1001);
		} else {
			showStep(17);
		}
	}

	private void openUpdateTicket() {
		if (KMSApplication.isNetworkAvailable()) {
			// When online, the licence controller connects with a callback created with false.
			// When offline, NetworkHelper adds a listener with the update-connection message.
			KMSApplication.getInstance().getLicenseController().connect(new ResultCallback3(this, false));
		} else {
			FragmentManager fm = fragment.getFragmentManager();
			NetworkHelper.addListener(fm,
					R.string.str_info_update_internet_connection);
		}
	}

	protected void onTrialClicked() {
		// If the activation helper is already active, dialog 19 is shown instead of posting a new
		// request. clear dismisses that dialog again.
		if (ActivationHelper.isActive()) {
			showDialog(19);
		} else {
			ActivationHelper.postRequest(new ResultCallback3(this));
		}
	}

	@Override
	public void clear() {
		super.clear();
		dismissDialog(19);
		refreshState();
	}

	@Override
	public int getPanelId() {
		return 18;
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		if (contentView != null) {
			refreshState();
		}
	}

	public void onPurchaseResult(int itemId, int resultCode, int pendingCode,
			int result) {
		// The result values are ignored. The dialog is closed only if dialog 1001 is showing,
		// which means gPlayDialog has been created.
		if (isDialogShowing(1001)) {
			gPlayDialog.close();
		}
	}

	@Override
	public void onSizeChanged() {
		AppContext.getEventBus().publish(UiEventType.ShowCompound.newEvent());
	}

	@Override
	public void postShowCompoundEvent() {
		AppContext.getEventBus().publish(UiEventType.ShowCompound.newEvent());
	}

	@Override
	public void onRefreshRequested() {
		showStep(17);
	}

	@Override
	public void onFinished() {
		// The work is posted to the UI thread. If there is no activity, the result is dropped and
		// the main button stays unclickable.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the senary entries list is non-empty, the panel moves to step 18. If it is
				// empty, it takes the dialog-or-step path in reportScreenName.
				if (!SettingsRegistry.getSenarySettings().getEntries()
						.isEmpty()) {
					showStep(18);
				} else {
					reportScreenName();
				}
				activateFullButton.setClickable(true);
			}
		});
	}

	private void registerDoneReceiver() {
		if (doneReceiver == null) {
			doneReceiver = new LicenseActivatedDialogReceiver();
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
					doneReceiver, LicenseActivatedDialogFragment.createActionFilter());
		}
	}

	private void unregisterDoneReceiver() {
		if (doneReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					doneReceiver);
			doneReceiver = null;
		}
	}

	// Rebuilds an obfuscated string by summing deltas from the lookup table
	private static String decodeString(int _len, int _start, int _key) {
		// The first output byte is _len plus 97. Each following byte adds the next table byte,
		// starting at index 88 minus _start. In total _key plus 6 bytes are produced. The String
		// is built with a high byte of 0, so each char equals its byte read as unsigned, and the
		// result is interned.
		int _xorKey = _len + 97;
		int _count = _key + 6;
		int _pos = 87 - _start;
		int _index = 0;
		byte[] _table = EXTENSION_PROGRESS_HIDDEN_2;
		byte[] _buffer = new byte[_count];
		final int _size = _count - 1;
		if (_table == null) {
			_xorKey += _pos;
		}
		while (true) {
			_pos++;
			_buffer[_index] = (byte) _xorKey;
			if (_index == _size) {
				return new String(_buffer, 0).intern();
			}
			byte _step = _table[_pos];
			_index++;
			_xorKey += _step;
		}
	}

	private static final byte[] EXTENSION_PROGRESS_HIDDEN_2 = {
		103, 117, 11, -56, -5, 8, 3, -7, -1, -68, 84, -5, -79, 71, -2,
		15, -84, 79, 3, -14, 1, 13, -82, 73, -5, -68, -12, 8, 3,
		8, -5, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 55, 19, -4, -2,
		-17, -51, 38, -15, 19, -4, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9,
		6, -70, 55, 19, -4, -2, -17, -51, 37, 2, -19, 8, -5, -2, 17, 3,
		-14, 1, 13, -41, 27, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9,
		6, -70, 51, 2, 17, -11, 6, -1, -64, 37, -14, 9, -10, 16,
		-5
	};

	private static int EXTENSION_PROGRESS_HIDDEN_3 = 113;

	private static final String TAG = LicenseDetailPanel.class.getSimpleName();

	/**
	 * On done, it first unregisters itself, so it fires at most once per registration. It then
	 * opens the home intent with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	class LicenseActivatedDialogReceiver
			extends
				LicenseActivatedDialogFragment.OnDoneReceiver {

		private LicenseActivatedDialogReceiver() {
		}

		@Override
		public void onDone() {
			unregisterDoneReceiver();
			Intent intent = KisMainActivity.getHomeIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}
}
