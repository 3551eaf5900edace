/*
 * Builds and runs the SIM-watch anti-theft settings panel: a master checkbox, a block-text entry,
 * a block-enable checkbox and a reply phone number, populated into an inflated layout. The master
 * switch (action 1) writes the protection flag to the data source and enables or disables the
 * dependent items through updateDependentStates. A bus listener is subscribed in onStart and
 * removed in onDestroy; on a SIM-watch info event it re-reads the lock message and phone number on
 * the UI thread. On back press and on pause, confirmSimWatchSettings rejects an enabled feature
 * that has neither a phone number nor blocking selected.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import app.core.AntiThiefSettings;
import app.core.AntiTheftBusEvent;
import app.core.AppContext;
import app.core.BlockTextDialog;
import app.core.CaptionItem;
import app.core.CheckBoxItem;
import app.core.ClickableItem;
import app.core.ConfiguredLayoutProvider;
import app.core.DeviceLockHelper;
import app.core.EventHandler;
import app.core.FeatureCondition;
import app.core.InfoItem;
import app.core.PhoneNumberDialogFragment;
import app.core.SettingsItem;
import app.core.SettingsRegistry;
import app.core.SettingsStore;
import app.core.ThemedAlertDialog;

import com.evvania.antitheft.AntiTheftBusEventType;
import com.evvania.hero.R;

import java.util.Vector;

public class AntitheftSimWatchSettingsPanel extends AntiTheftSafeSettingsDetailBase
{

	private ClickableItem blockTextItem;

	private ClickableItem phoneNumberField;
	/**
	 * Backing store for this panel: isEditable holds the master switch, isSelected the
	 * block-enable flag and value 3 the reply phone number.
	 */
	private SettingsStore  settings           = SettingsRegistry.getQuaternarySettings();
	/**
	 * Cleared just before a dialog fragment is shown so the next onPause skips the validation;
	 * onPause sets it back to true every time.
	 */
	private boolean        shouldRefresh      = true;

	private SimWatchInfoChangedListener simWatchInfoListener = new SimWatchInfoChangedListener();

	public AntitheftSimWatchSettingsPanel(LayoutInflater inflater, Fragment fragment)
	{
		super(inflater, fragment);
	}

	@Override
	public int getLayoutId()
	{
		return R.raw.kis_71844;
	}

	@Override
	protected View buildContentView()
	{
		// Insertion order fixes the positions used as action and item ids elsewhere: 1 master
		// checkbox, 3 block text, 4 block-enable checkbox, 6 phone number.
		items = new Vector<>(7);

		items.add(new InfoItem(R.drawable.settings_group_lock_green, context.getString(R.string.str_sim_watch_settings_title),
				context.getString(R.string.str_sim_watch_settings_subtitle)));
		ConfiguredLayoutProvider propProvider = new ConfiguredLayoutProvider();
		items.add(new CheckBoxItem(context.getString(R.string.str_sim_watch_settings_title), null, settings.isEditable(), propProvider));

		items.add(new CaptionItem(context.getString(R.string.str_antitheft_block_options_caption)));
		// One condition instance is shared by the block-text item and the block-enable checkbox,
		// so both follow the same master-switch and feature check.
		SimWatchControlsAvailabilityChecker blockTextAvailCondition = new SimWatchControlsAvailabilityChecker(28);
		blockTextItem = new ClickableItem(context.getString(R.string.str_block_text_title), DeviceLockHelper.getLockMessage(),
				blockTextAvailCondition);
		items.add(blockTextItem);
		items.add(new CheckBoxItem(context.getString(R.string.str_sim_watch_block_enable_title),
				context.getString(R.string.str_sim_watch_block_enable_subtitle), settings.isSelected(), blockTextAvailCondition));

		items.add(new CaptionItem(context.getString(R.string.str_antitheft_reply_send_caption)));

		SimWatchControlsAvailabilityChecker phoneNumberAvailCondition = new SimWatchControlsAvailabilityChecker(26);
		phoneNumberField = new ClickableItem(context.getString(R.string.str_sim_watch_phone_number_title),
				(String) settings.getValue(3), phoneNumberAvailCondition);
		items.add(phoneNumberField);

		new SimWatchControlsAvailabilityChecker(27);

		View rv = inflater.inflate(R.layout.kts_settings_detail_description, null);
		populateView(rv, items);

		return rv;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		AppContext.getEventBus().subscribe(AntiTheftBusEvent.class, simWatchInfoListener);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Called from the bus listener; the null checks cover an event that arrives before
	 * buildContentView has created the items.
	 */
	public void refreshSimWatchItems()
	{
		updateDependentStates();

		if (blockTextItem != null)
		{
			blockTextItem.bindTexts(blockTextItem.getContainerView(), DeviceLockHelper.getLockMessage(), null);
		}
		if (phoneNumberField != null)
		{
			phoneNumberField.bindTexts(phoneNumberField.getContainerView(), (String) settings.getValue(3), null);
		}
	}

	@Override
	public int getPanelId()
	{
		return 13;
	}

	@Override
	protected void handleAction(int action)
	{
		if (action == 1)
		{
			// Reads the checkbox state at position 1, which already holds the user's new value.
			boolean newValue = isSettingEnabled(action);
			AntiThiefSettings ds = AppContext.getDataSource();
			ds.setProtectionEnabled(newValue);
			updateDependentStates();

			// Turning protection on while device admin is enabled also ticks the block-enable
			// checkbox at position 4, which dispatches action 4.
			if (newValue && ds.isDeviceAdminEnabled())
			{
				setActionState(4, true);
			}
		}
		else if (action == 6)
		{
			PhoneNumberDialogFragment.newInstance(3).show(fragment.getFragmentManager(),
					PhoneNumberDialogFragment.TAG);
			shouldRefresh = false;
		}
		else if (action == 3)
		{
			shouldRefresh = false;
			BlockTextDialog.newInstance().show(fragment.getFragmentManager(), BlockTextDialog.tag);
		}
		else if (action == 4)
		{
			boolean newValue = isSettingEnabled(action);
			AppContext.getDataSource().setAtCommandsEnabled(newValue);
		}
		else
		{
			// Nothing to do.
		}
	}

	@Override
	protected String getTitle()
	{
		return context.getString(R.string.str_antitheft_settings_title);
	}

	@Override
	protected void onPanelDetached()
	{
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		// Dialog 1 asks what to do about an incomplete setup: the negative button and cancelling
		// both finish the host activity, while the positive button has no listener and only
		// dismisses, leaving the user on the panel.
		switch (id)
		{
		case 1:
		{
			Dialog dialog = (new ThemedAlertDialog.AlertDialogBuilder(context).setTitle(R.string.str_empty_sim_watch_title)
					.setMessage(R.string.str_empty_sim_watch_info).setNegativeButton(R.string.str_empty_sim_watch_no, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							fragment.getActivity().finish();
						}
					}).setPositiveButton(R.string.str_empty_sim_watch_yes, null)).create();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0)
				{
					fragment.getActivity().finish();
				}
			});
			return dialog;
		}

		}

		return null;
	}

	/**
	 * Returns true when the feature is on but not usable, e.g. master on, phone number "" and
	 * blocking not selected. With showDialog it asks the user; without it, it switches the feature
	 * off, saves, unticks position 1 and disables the dependent items.
	 */
	private boolean confirmSimWatchSettings(boolean showDialog)
	{
		if (isSettingEnabled(1))
		{
			String phoneNumber = (String) settings.getValue(3);
			boolean isNumberGood = ((phoneNumber.length() > 0) || settings.isSelected());

			if (!isNumberGood)
			{
				if (showDialog)
				{
					showDialog(1);
				}
				else
				{
					settings.setEditable(false);
					settings.saveAll();
					setActionState(1, false);
					updateDependentStates();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onBackPressed()
	{
		// A true result means the dialog was shown, so the back press is consumed instead of
		// leaving the panel.
		if (confirmSimWatchSettings(true))
		{
			return true;
		}
		else
		{
			return super.onBackPressed();
		}
	}

	@Override
	public void onPause()
	{
		if (shouldRefresh)
		{
			confirmSimWatchSettings(false);
		}
		shouldRefresh = true;

		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		AppContext.getEventBus().unsubscribe(simWatchInfoListener);
		super.onDestroy();
	}

	/**
	 * Every dependent item (phone number, block checkbox, block text) follows the master checkbox
	 * at position 1.
	 */
	private void updateDependentStates()
	{

		boolean newValue = isSettingEnabled(1);

		setItemEnabled(6, newValue);
		setItemEnabled(4, newValue);
		setItemEnabled(3, newValue);

	}

	/**
	 * Bus events are handled by posting to the activity's UI thread, since the items are views;
	 * only AntiTheftSimWatchInfoChanged causes a refresh.
	 */
	final class SimWatchInfoChangedListener implements EventHandler<AntiTheftBusEvent>
	{

		private SimWatchInfoChangedListener()
		{
		}

		@Override
		public void handle(final AntiTheftBusEvent event)
		{
			fragment.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					switch ((AntiTheftBusEventType) event.getEventType())
					{

					case AntiTheftSimWatchInfoChanged:
						refreshSimWatchItems();
						break;
					default:
						break;

					}
				}
			});

		}

	}

	/**
	 * The store is read again on every check, so availability follows the current master switch,
	 * combined with the given feature condition.
	 */
	static class SimWatchControlsAvailabilityChecker implements SettingsItem.Condition2
	{
		private FeatureCondition featureChecker;

		private SimWatchControlsAvailabilityChecker(int featureId)
		{
			super();
			this.featureChecker = new FeatureCondition(featureId);
		}

		@Override
		public boolean check()
		{
			return SettingsRegistry.getQuaternarySettings().isEditable() && featureChecker.check();
		}
	}

}
