/*
 * Shows the web-portal panel: an alert item with an open button, an optional synchronization
 * section and an account-info section. The sync section is added only when isAccountSyncAllowed
 * holds, meaning the undenary settings are not locked and the quaternary settings are flagged.
 * refreshPortalState runs on resume and whenever the panel is shown again. It reads the last sync
 * date (value 15), the sync period in minutes (value 14) and the account email (path) from the
 * quaternary settings, then updates the alert, sync and account texts. The panel is itself the
 * click listener: button1 or subText publishes an OpenAntiTheftPortal event, and button2 starts
 * the wizard.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import app.core.AccountInfoItem;
import app.core.AlertButtonsItem;
import app.core.AppContext;
import app.core.CaptionItem;
import app.core.LicenseTypeChecks;
import app.core.SettingsRegistry;
import app.core.SettingsStore;
import app.core.SyncInfoItem;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public class AntitheftWePortalDetailPanel extends AntiTheftSafeSettingsDetailBase implements View.OnClickListener {
	private static final byte[] encodedKey = new byte[] {
		(byte)0x2d, (byte)0x3a, (byte)0x70, (byte)0x59
	};
	static private int offsetValue = 184;
	private AlertButtonsItem portalItem;
	private SyncInfoItem syncItem = new SyncInfoItem();
	private AccountInfoItem accountItem = new AccountInfoItem();

	public AntitheftWePortalDetailPanel(LayoutInflater inflater, Fragment F) {
		super(inflater, F);
	}

	@Override
	public int getLayoutId() {
		return R.raw.kis_71840;
	}

	protected String getTitle() {
		return context.getString(R.string.str_array_settings_groups_short_captions_antitheft);
	}

	protected CharSequence getSubtitle() {
		String htmlString = context.getString(R.string.settings_detail_web_portal_subtitle);
		return Html.fromHtml(htmlString);
	}

	protected View buildContentView() {
		items = new Vector<>();

		final Context C = inflater.getContext();
		// The panel is passed as both click listeners, so the open button and the alert button
		// both reach onClick.
		portalItem = new AlertButtonsItem(
			R.drawable.settings_group_webportal_grey,
			C.getString(R.string.settings_detail_web_portal_title),
			getSubtitle(),
			C.getString(R.string.settings_detail_web_portal_open_button_text),
			this,
			this);
		items.add(portalItem);

		if( isAccountSyncAllowed() )
		{
			items.add(new CaptionItem(C.getString(R.string.settings_detail_web_portal_synchronization_title)));
			items.add(syncItem);
		}

		items.add(new CaptionItem(C.getString(R.string.settings_detail_web_portal_account_info_title)));
		items.add(accountItem);

		View rv = inflater.inflate(R.layout.kts_settings_detail_description, null);
		populateView(rv, items);

		return rv;
	}

	static private boolean isAccountSyncAllowed() {
		final boolean isSettingsLocked = SettingsRegistry.getUndenarySettings().isLocked();
		final boolean isPortalAllowed = SettingsRegistry.getQuaternarySettings().isFlagged();
		return !isSettingsLocked && isPortalAllowed;
	}

	private void refreshPortalState() {
		SettingsStore settings = SettingsRegistry.getQuaternarySettings();
		Date lastSyncDate = (Date)settings.getValue(15);
		String accountEmail = settings.getPath();
		int syncPeriodMinutes = ((Integer)settings.getValue(14)).intValue();

		// The store's epoch value means no sync has happened yet, so it is treated like a missing
		// date.
		if( SettingsStore.epoch.equals(lastSyncDate) )
		{
			lastSyncDate = null;
		}

		final Context C = inflater.getContext();

		if( portalItem != null )
		{
			// A zero timeout clears the expiry alert; any other value shows the expired-account
			// text with a button handled by this panel's onClick.
			if( settings.getTimeout().longValue() == 0 )
			{
				portalItem.clearAlert();
			}
			else
			{
				portalItem.setAlertContent(
					C.getString(R.string.str_at_account_expired_description),
					C.getString(R.string.str_at_account_expired_kts_btn),
					this);
			}
		}

		// Uses the same test as buildContentView, so the sync texts are computed only when the
		// sync section is part of the panel.
		if( isAccountSyncAllowed() )
		{
			String syncNextString = buildSyncAgeText(C, lastSyncDate, syncPeriodMinutes);
			String syncLastString = buildLastSyncText(C, lastSyncDate);

			syncItem.setSyncTime(syncNextString);
			syncItem.setLastSyncTime(syncLastString);
			if( KMSApplication.isNetworkAvailable() )
			{
				syncItem.setAlertText(null);
			}
			else
			{
				syncItem.setAlertText(C.getString(R.string.settings_detail_web_portal_no_internet_connection_warning));
			}
			// License status 3 (trial) shows the trial warning. Any other status clears it.
			if( LicenseTypeChecks.isTrial(KMSApplication.getInstance().getLicenseController().getItem()) )
			{
				syncItem.setTrialWarning(C.getString(R.string.settings_detail_web_portal_trial_version_warning));
			}
			else
			{
				syncItem.setTrialWarning(null);
			}
			syncItem.refresh();
		}

		String accountWarning = null;
		// When the account is not selectable, the verification warning is formatted with the
		// account email; otherwise a null message clears it.
		if( !settings.isSelectable() )
		{
			accountWarning = String.format(
				C.getString(R.string.settings_detail_web_portal_account_verification_warning),
				accountEmail);
		}

		accountItem.setEmail(accountEmail);
		accountItem.setAlertMessage(accountWarning);
		accountItem.refreshAlert();
	}

	/**
	 * Without a date only the label is returned; with one, the label is followed by the decoded
	 * text and a full-length date and time in the default locale.
	 */
	private String buildLastSyncText(final Context C, final Date lastSyncDate) {
		StringBuilder strBuilder = new StringBuilder(
			C.getString(R.string.settings_detail_web_portal_previous_synchronization_time));
		if( null != lastSyncDate )
		{
			strBuilder.append(解码( 0, 0, 0 ).intern());
			DateFormat dFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
			strBuilder.append(dFormat.format(lastSyncDate));
		}
		return strBuilder.toString();
	}

	/**
	 * The time left is period plus last sync minus now, in ms, truncated to whole minutes.
	 * Example: a 60-minute period with the last sync 20 minutes ago gives 2,400,000 ms, which is
	 * 40 minutes. Being 30 seconds overdue gives -0.5, which truncates to 0 and still shows 0
	 * minutes; only being a full minute or more overdue returns the unknown-time text.
	 */
	private String buildSyncAgeText(final Context C, final Date lastSyncDate, int syncPeriodMinutes) {
		if( null == lastSyncDate )
		{
			return C.getString(R.string.settings_detail_web_portal_unknown_synchronization_time);
		}
		final double msToM = 60000.0;
		final Date now = new Date();
		double timeToSync = syncPeriodMinutes * msToM + lastSyncDate.getTime() - now.getTime();
		int minutesLeft = (int)(timeToSync / msToM);
		if( minutesLeft < 0 )
		{
			return C.getString(R.string.settings_detail_web_portal_unknown_synchronization_time);
		}
		StringBuilder strBuilder = new StringBuilder(Integer.toString(minutesLeft));
		strBuilder.append(解码( 0, 0, 0 ).intern())
		.append(C.getString(R.string.settings_detail_web_portal_minutes));
		return strBuilder.toString();
	}

	@Override
	protected void handleAction(int action) {
		// nothing to handle, handled by onClick
	}

	@Override
	public Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the open button or the subtitle text opens the portal through the event bus.
		case R.id.button1:
		case R.id.subText:
			AppContext.getEventBus().publish(UiEventType.OpenAntiTheftPortal.newEvent(Boolean.TRUE));
			break;

		case R.id.button2:
			// button2 is the expired-account alert button set up in refreshPortalState.
			WizardActivity.start(fragment.getActivity(), 0);
			break;
		default:
			break;
		}

	}

	@Override
	public int getPanelId() {
		return 6;
	}

	@Override
	public void onResume() {
		// Item texts are refreshed before the base class resumes.
		refreshPortalState();
		super.onResume();
	}

	@Override
	public void onVisibilityChanged(boolean hidden) {
		// Refreshes only when the panel is shown, not when it is hidden.
		if( false == hidden ) {
			refreshPortalState();
		}

		super.onVisibilityChanged(hidden);
	}

	/**
	 * Builds a string from encodedKey using a running value that is lowered by each key byte in
	 * turn; both callers pass zeros and put the result between a label and its value.
	 */
	static private String 解码(final int 长度, final int 起始, final int 密钥)
	{
		int 字串长度 = 1 - 2*长度;
		int 位置 =0x00;
		int 累加校验 = 2*密钥 + 32;
		int 循环变数 = 4 - 2 * 起始;
		byte[] 字节串 = new byte[字串长度];
		int 末位 = 字串长度 - 1;
		if ( encodedKey == null )
		{
			累加校验 = 循环变数 - 末位;
			循环变数 += 1;
		}
		do
		{
			字节串[位置] = (byte) 累加校验;
			if (位置++ == 末位)
				break;
			累加校验 += -encodedKey[循环变数];
			循环变数 += 1;
		} while (true);
		return new String(字节串, 0);
	}

}
