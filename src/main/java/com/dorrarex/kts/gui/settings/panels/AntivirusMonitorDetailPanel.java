/*
 * Builds the real-time monitor settings panel: two clickable rows show the chosen object type and
 * the action on detection, and each row opens a single-choice dialog. createDescriptionView reads
 * the stored choices from SettingsRegistry.getNonarySettings() into checkedObjectIndex and
 * actionTypeIndex. The dialog listeners then update that field, the row caption and the stored
 * settings, in that order. The content is one of two cached description views chosen by
 * getPriority(): priority 1 uses the one built with a header, and any other priority uses the one
 * without. Each time the panel is shown again, the priority is checked again.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import java.util.Vector;

import app.core.AppContext;
import app.core.ClickableItem;
import app.core.HeaderCaptionItem;
import app.core.ReportTypeMapper;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;
import app.core.SettingsRegistry;
import app.core.SyncSettings;
import app.core.ThemedAlertDialog;

public class AntivirusMonitorDetailPanel extends SettingsDetailBase
{

	/**
	 * Display names loaded from the two string-array resources. The index fields below select into
	 * them.
	 */
	private String[] objectTypeNames;
	private String[] actionTypeNames;

	/**
	 * The object index is 0 or 1, taken from bit 0 of the stored retry count. The action index is
	 * the stored batch size as is. Both are passed to createDialog as the preselected item.
	 */
	private int checkedObjectIndex;
	private int actionTypeIndex;
	private View alternateView;
	private View primaryView;
	private Vector<SettingsItem> items2;
	private LinearLayout contentLayout;

	public AntivirusMonitorDetailPanel(LayoutInflater inflater, Fragment fragment)
	{
		super(inflater, fragment);
	}

	@Override
	protected String getItemTitle(int position, String titleFormatString)
	{
		// Fills the format string with the name of the current choice: position 0 uses the object
		// type and position 1 the action. Any other position returns null.
		String title = null;

		switch (position)
		{
			case 0:
				title = String.format(titleFormatString, objectTypeNames[checkedObjectIndex]);
				break;
			case 1:
				title = String.format(titleFormatString, actionTypeNames[actionTypeIndex]);
				break;
		}

		return title;
	}

	@Override
	protected View createContentView(ViewGroup container)
	{
		// contentLayout must exist before either view helper runs, because both clear it and add
		// their view to it.
		contentLayout = new LinearLayout(context);
		if (SettingsRegistry.getNonarySettings().getPriority() == 1)
		{
			reportScreenName();
		}
		else
		{
			showPrimaryView();
		}
		return contentLayout;
	}
	
	protected View createDescriptionView()
	{
		// Called lazily by showPrimaryView and reportScreenName. Each call re-reads the stored
		// settings and the resource arrays, so a rebuilt view shows the latest values.
		SyncSettings syncSettings = SettingsRegistry.getNonarySettings();
		// Reads under the SyncSettings class lock, the same lock the dialog listeners hold when
		// writing. For example, a stored retry count of 13 has bit 0 set and gives index 1, while
		// 10 gives index 0.
		synchronized (SyncSettings.class)
		{
			checkedObjectIndex = (syncSettings.getRetryCount() & 1) != 0 ? 1 : 0;
			actionTypeIndex = syncSettings.getBatchSize();
		}

		objectTypeNames = context.getResources().getStringArray(R.array.monitor_checked_object_types);
		actionTypeNames = context.getResources().getStringArray(R.array.monitor_action_types);

		items2 = new Vector<SettingsItem>(2);

		// Reports the object-type row as disabled when the license item has feature 12 and
		// isAutoActionEnabled is true.
		SettingsItem.Condition2 c = new SettingsItem.Condition2()
		{
			@Override
			public boolean check()
			{
				boolean disabled = app.getLicenseController().getItem()
						.hasFeature(12)
						&& isAutoActionEnabled();

				return disabled;
			}
		};

		// Only priority 1 puts a header caption item ahead of the two rows.
		boolean needHeader = (syncSettings.getPriority() == 1) ? true : false;
		if (needHeader)
		{
			String headerTitle = context.getString(R.string.str_av_permanent_protection_setting_header);
			String headerCaption = context.getString(R.string.str_av_permanent_protection_setting_subheader);
			HeaderCaptionItem headerCaptionItem = new HeaderCaptionItem(headerTitle, headerCaption, null, false);
			items2.add(headerCaptionItem);
		}

		String processedObjects = context.getString(R.string.str_av_permanent_protection_pobjects_title);
		String onDetectingVirus = context.getString(R.string.str_av_permanent_protection_virus_title);
		String actionText = getItemTitle(1, context.getString(R.string.str_av_permanent_protection_virus_subtitle));
		// The object-type row is added before the action row, so items2 holds them in that order
		// after any header.
		items2.add(new ClickableItem(processedObjects, getItemTitle(0, context
				.getString(R.string.str_av_permanent_protection_pobjects_subtitle)), false, c));
		// The action row uses the same rule as the object-type row, but checks feature 13.
		SettingsItem.Condition2 c2 = new SettingsItem.Condition2()
		{
			@Override
			public boolean check()
			{
				boolean disabled = app.getLicenseController().getItem()
						.hasFeature(13)
						&& isAutoActionEnabled();

				return disabled;
			}
		};
		items2.add(new ClickableItem(onDetectingVirus, actionText, false, c2));

		View result = inflater.inflate(R.layout.kts_settings_detail_description, null);
		bindList(result, items2);
		return result;
	}

	private boolean isAutoActionEnabled()
	{
		// True only for priority 2. Both row conditions depend on it.
		return SettingsRegistry.getNonarySettings().getPriority() == 2;
	}

	@Override
	protected void onItemClicked(int position)
	{
		// Row 0 opens dialog id 1 and row 1 opens dialog id 2, matching the cases in createDialog.
		switch (position)
		{
			case 0:
				setVisible(1);
				break;
			case 1:
				setVisible(2);
				break;
		}
	}

	/**
	 * The same listener handles list taps and the cancel button. The button's negative which, an
	 * out-of-range index, or re-picking the current item all return before anything changes.
	 */
	class SelectCheckedObjectDialogListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (which < 0 || which >= objectTypeNames.length || checkedObjectIndex == which)
			{
				return;
			}

			checkedObjectIndex = which;
			String caption = getItemTitle(0, context.getString(R.string.str_av_permanent_protection_pobjects_subtitle));
			updateItemText(0, caption);

			// Bit 0 of the mask is what marks the executables-only choice
			int typesMask = (checkedObjectIndex == 1) ? 13 : 10;
			SyncSettings syncSettings = SettingsRegistry.getNonarySettings();
			synchronized (SyncSettings.class)
			{
				syncSettings.setRetryCount(typesMask);
				syncSettings.saveAll();
			}

			AppContext.getEventHandler().setState(typesMask);

			GA.難經本義(toScanMode(checkedObjectIndex));
			dialog.dismiss();
		}

		private GA.AvFileTypeScanMode toScanMode(int fileTypeIndex)
		{
			GA.AvFileTypeScanMode mode;
			switch (fileTypeIndex)
			{
				case 1:
					mode = GA.AvFileTypeScanMode.ScanExecutablesOnly;
					break;
				default:
					mode = GA.AvFileTypeScanMode.ScanAllFiles;
					break;
			}

			return mode;
		}
	}

	class SelectActionDialogListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (which < 0 || which >= actionTypeNames.length || actionTypeIndex == which)
			{
				return;
			}

			// The old index is kept so that both the previous and the new action can be passed to
			// GA.難經本義 after saving.
			int previousIndex = actionTypeIndex;
			actionTypeIndex = which;
			String caption = getItemTitle(1,
					context.getString(R.string.str_av_permanent_protection_virus_subtitle));
			updateItemText(1, caption);

			SyncSettings syncSettings = SettingsRegistry.getNonarySettings();
			synchronized (SyncSettings.class)
			{
				syncSettings.setBatchSize(actionTypeIndex);
				syncSettings.saveAll();
			}

			// The index is translated by ReportTypeMapper before it sets the monitor's clean mode.
			KMSApplication.getAntivirus().setMonitorCleanMode(
					ReportTypeMapper.mapToReportType(actionTypeIndex));

			GA.難經本義(toAvAction(previousIndex),
					toAvAction(actionTypeIndex));
			dialog.dismiss();
		}

		private GA.AvActionOnThreatDetection toAvAction(int actionIndex)
		{
			GA.AvActionOnThreatDetection action;
			switch (actionIndex)
			{
				case 0:
					action = GA.AvActionOnThreatDetection.Quarantine;
					break;
				case 1:
					action = GA.AvActionOnThreatDetection.Delete;
					break;
				case 2:
					action = GA.AvActionOnThreatDetection.Skip;
					break;
				default:
					action = GA.AvActionOnThreatDetection.Unknown;
					break;
			}

			return action;
		}
	}

	@Override
	public Dialog createDialog(int id)
	{
		// Ids 1 and 2 match onItemClicked, and any other id returns null. The current index
		// preselects the list item.
		Dialog dialog = null;
		switch (id)
		{
			case 1:
			{
				SelectCheckedObjectDialogListener listener = new SelectCheckedObjectDialogListener();
				dialog = new ThemedAlertDialog.AlertDialogBuilder(fragment.getActivity())
						.setTitle(R.string.str_av_monitor_checked_object_type_title)
						.setSingleChoiceItems(R.array.monitor_checked_object_types, checkedObjectIndex, listener)
						.setNegativeButton(R.string.str_av_monitor_checked_object_type_cancel, listener).create();
			}
				break;
			case 2:
			{
				SelectActionDialogListener listener = new SelectActionDialogListener();
				dialog = new ThemedAlertDialog.AlertDialogBuilder(fragment.getActivity())
						.setTitle(R.string.str_av_monitor_action_type_title)
						.setSingleChoiceItems(R.array.monitor_action_types, actionTypeIndex, listener)
						.setNegativeButton(R.string.str_av_monitor_action_type_cancel, listener).create();
			}
				break;
		}
		return dialog;
	}

	@Override
	public int getHelperId()
	{
		return 2;
	}

	@Override
	public int getLayoutResId()
	{
		return R.raw.kis_71784;
	}

	@Override
	protected String getCaption()
	{
		return context.getString(R.string.str_array_settings_groups_short_captions_protection);
	}

	@Override
	public void onVisibilityChanged(boolean hidden)
	{
		// The flag holds the hidden state (SettingsDetailFragment.onHiddenChanged). On showing, the
		// view is rebuilt for the current priority, so a priority change shows up right away.
		if (!hidden)
		{
			if (SettingsRegistry.getNonarySettings().getPriority() == 1)
			{
				reportScreenName();
			}
			else
			{
				showPrimaryView();
			}

			// Row enabled states are refreshed after the view is swapped, because both row
			// conditions depend on priority.
			refreshItemStates();
		}
		super.onVisibilityChanged(hidden);
	}

	private View showPrimaryView()
	{
		// The description view is built once and cached. Clearing alternateView makes a later
		// switch to priority 1 rebuild that view from the current settings. reportScreenName
		// mirrors this with the two cache fields swapped.
		if (primaryView == null)
		{
			primaryView = createDescriptionView();
		}
		contentLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(primaryView, lp);
		alternateView = null;
		return primaryView;
	}

	private View reportScreenName()
	{
		if (alternateView == null)
		{
			alternateView = createDescriptionView();
		}
		contentLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(alternateView, lp);
		primaryView = null;
		return alternateView;
	}
}
