/*
 * Shows privacy protection options: which notification parts to hide (row 0), an auto-hide delay
 * (row 1) and a vibrate checkbox (row 2). While the reminder setting is off,
 * PrivacyModeAvailabilityChecker disables all three rows. createContentView first copies
 * NotificationSettings into itemsToHide and selectedTimeIndex, then builds the rows and clears
 * flags for rows the license does not cover. Clicks on rows 0 and 1 lead to dialogs from
 * createDialog, whose listeners write the chosen values back, save them and refresh the row text.
 * The checkbox writes its own state directly.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;

import java.util.Vector;

import app.core.CheckBoxItem;
import app.core.ClickableItem;
import app.core.LicenseSnapshot;
import app.core.NotificationSettings;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;
import app.core.SettingsRegistry;
import app.core.ThemedAlertDialog;

public class PrivacyProtectionSettingsDetailPanel extends SettingsDetailBase {

	/**
	 * Input to decodeString; its last entry also serves as the seed in getItemTitle.
	 */
	private static final byte[] encodedBytes = {36, -97, 91, 81, 0};

	private static int decodeSeed = 250;

	/**
	 * Positions line up with the entries of R.array.auto_hide_times in the single-choice dialog.
	 * Entry 0 is treated as off by getItemTitle, and the value at the chosen index is stored as
	 * setting 9.
	 */
	private static final int[] autoHideTimes = new int[] {
															-1,
															0,
															5,
															10,
															15,
															30
                                                          };

	private int selectedTimeIndex = 0;

	/**
	 * Slots follow R.array.what_hide: sound, badge, LED and popup, which are saved as settings 2
	 * to 5.
	 */
	private boolean[] itemsToHide = new boolean[4];

	private NotificationSettings settings;

    public PrivacyProtectionSettingsDetailPanel(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
		// This default of index 1 survives loadSettings whenever the stored snooze value matches
		// no entry of autoHideTimes.
		selectedTimeIndex = 1;
		settings = SettingsRegistry.getQuinarySettings();
	}

	@Override
    protected View createContentView(ViewGroup container) {
        loadSettings();

        // One checker is shared by all three rows, so they are enabled or disabled together.
        SettingsItem.Condition2 privacyLocked = new PrivacyModeAvailabilityChecker();

        items = new Vector<SettingsItem>(3);

        ClickableItem item = new ClickableItem(context.getString(R.string.str_pp_settings_item4_title),
        		this.getItemTitle(0, null), privacyLocked);

        items.add(item);

        item = new ClickableItem(context.getString(R.string.str_pp_settings_item1_title),
        		this.getItemTitle(1, context.getString(R.string.str_pp_settings_item1_subtitle)), privacyLocked);

        items.add(item);

        boolean checked = settings.isVibrateEnabled();
        CheckBoxItem checkBoxItem = new CheckBoxItem(context.getString(R.string.str_pp_settings_item2_title),
        		context.getString(R.string.str_pp_settings_item2_subtitle), checked, privacyLocked);
        items.add(checkBoxItem);

        View descrView = inflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(descrView, items);

        updateVisibility();
        return descrView;
    }

    private void updateVisibility() {
    	LicenseSnapshot licenseSnapshot = app.getLicenseController().getItem();
        // Without feature 21, the flags of the delay and vibrate rows are cleared; an offline
        // license clears the flag of the what-to-hide row.
        if (!licenseSnapshot.hasFeature(21)) {
            setItemFlag(1, false);
            setItemFlag(2, false);
        }
        if (licenseSnapshot.isOffline()) {
            setItemFlag(0, false);
        }
    }

    private void loadSettings() {
    	itemsToHide[0] = settings.isSoundEnabled();
    	itemsToHide[1] = settings.isBadgeEnabled();
    	itemsToHide[2] = settings.isLedEnabled();
    	itemsToHide[3] = settings.isPopupEnabled();

        // The stored value is narrowed to int and matched exactly. For example, 10 selects index
        // 3, while an unlisted value such as 20 leaves the index unchanged.
        int snoozeMillis = (int)settings.getSnoozeMillis();
        for (int i = 0; i < autoHideTimes.length; i++) {
            if (snoozeMillis == autoHideTimes[i]) {
                selectedTimeIndex = i;
                break;
            }
        }
    }

	@Override
    protected String getCaption() {
        return context.getString(R.string.str_pp_settings_title);
    }

	@Override
	protected String getItemTitle(int item, String key) {
    	String title = null;

    	switch (item) {
    	case 0:
    		// Selected labels are joined in slot order with a decoded separator. For example,
    		// sound plus LED gives label 0, the separator, then label 2.
    		for (int i = 0; i < 4; ++i) {
    			if (itemsToHide[i]) {
    				if (title == null) {
        				title = context.getResources().getStringArray(R.array.what_hide)[i];
    				}
    				else {
    					byte seed = encodedBytes[4];
        				title += decodeString(seed, seed, seed - 1).intern()
        						+ context.getResources().getStringArray(R.array.what_hide)[i];
    				}
    			}
    		}

    		// With no slot selected, the title falls back to the "nothing" text.
    		if (title == null) {
    			title = context.getString(R.string.str_pp_settings_item4_subtitle_nothing);
    		}
    		break;

    	case 1:
    		// For example, index 2 gives String.format(key, 5). Index 0 shows the off text and
    		// never reads key.
    		if (selectedTimeIndex != 0) {
    			title = String.format(key, Integer.valueOf(autoHideTimes[selectedTimeIndex]));
    		} else {
    			title = context.getString(R.string.str_pp_settings_item1_subtitle_off);
    		}
    		break;

		default:
			// Any other row returns the caller's key unchanged.
			title = key;
    	}

    	return title;
	}

	@Override
	protected void onItemClicked(int item) {
		switch (item) {
		case 0:
			setVisible(2);
			break;

		case 1:
			setVisible(1);
			break;

		case 2:
			// The checkbox state read at click time is stored as setting 8 and saved immediately.
			boolean prevoiuseValue = isItemChecked(item);
			settings.setValue(8, Boolean.valueOf(prevoiuseValue));
			settings.saveAll();

			GA.論脈之陰陽虛實(prevoiuseValue);
			break;

		default:
			break;
		}
	}

	// Decodes an embedded string from encodedBytes.
	private static String decodeString(int lengthSeed, int charSeed, int indexSeed) {
		// Length and starting value come from the seeds. Each later byte adds the next data byte
		// minus 12 to the previous one, reading from index indexSeed + 5.
		int length = 2 - lengthSeed * 3;
		int value = 44 - charSeed * 4;
		int pos = 0;
		byte[] data = encodedBytes;
		int index = indexSeed + 4;
		byte[] out = new byte[length];
		if (data == null) {
			value = value + length - 12;
		}
		while (true) {
			index++;
			out[pos] = (byte) value;
			if (++pos == length) {
				// This String constructor uses 0 as the high byte, so each output byte becomes one
				// character.
				return new String(out, 0);
			}
			value = value + data[index] - 12;
		}
	}

	/**
	 * The listener holds the copy made in createDialog, so cancelling leaves itemsToHide
	 * untouched.
	 */
	class ItemsToHideDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
        private boolean[] selection;

		public ItemsToHideDialogListener(boolean[] selection) {
			this.selection = selection;
		}

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// Only Save commits the selection; afterwards row 0 is retitled and the dialog is
        	// closed.
        	if (which == DialogInterface.BUTTON_POSITIVE) {
        		saveSelection();
        		updateItemText(0, getItemTitle(0, null));
        		dialog.dismiss();
        	}

        	if (which == DialogInterface.BUTTON_NEGATIVE){
        		setIndex(2);
        	}
        }

        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        }

		private void saveSelection() {
			// The dialog's array replaces itemsToHide and is then written slot by slot to settings
			// 2 to 5.
			itemsToHide = selection;

			settings.setValue(2, Boolean.valueOf(itemsToHide[0]));
			settings.setValue(3, Boolean.valueOf(itemsToHide[1]));
			settings.setValue(4, Boolean.valueOf(itemsToHide[2]));
			settings.setValue(5, Boolean.valueOf(itemsToHide[3]));
			settings.saveAll();
		}
    }

	class SelectAutoHideTimeDialogListener implements DialogInterface.OnClickListener {
		private SelectAutoHideTimeDialogListener() {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Picking the already selected entry does nothing and leaves the dialog open.
			if (which != selectedTimeIndex) {
				selectedTimeIndex = which;
				// The chosen value is stored as a Long under setting 9, then row 1 is retitled
				// with the same format key used at creation.
				long timeToWait = autoHideTimes[selectedTimeIndex];
				settings.setValue(9, Long.valueOf(timeToWait));
				settings.saveAll();

				updateItemText(1, getItemTitle(1, context.getString(R.string.str_pp_settings_item1_subtitle)));
				dialog.dismiss();
				GA.難經本義(timeToWait);
			}
		}
	}

	@Override
	public void reloadItems(boolean rootElement) {
		super.reloadItems(rootElement);
		refreshItemStates();
	}

	@Override
	protected boolean isPrivacyModeLocked() {
		// The rows count as locked whenever the reminder setting is off.
		return !settings.isReminderEnabled();
	}

	@Override
    public int getLayoutResId() {
		return R.raw.kis_71874;
	}

	@Override
	public int getHelperId() {
		return 16;
	}

	@Override
	public Dialog createDialog(int dialogId) {
		// Ids other than 1 and 2 return null.
		Dialog dialog = null;

		switch(dialogId) {

		case 1:
			DialogInterface.OnClickListener listener = new SelectAutoHideTimeDialogListener();

			dialog = new ThemedAlertDialog.AlertDialogBuilder(context)
						  .setTitle(R.string.str_pp_autohide_title)
						  .setSingleChoiceItems(R.array.auto_hide_times, selectedTimeIndex, listener)
						  .setNegativeButton(R.string.str_pp_autohide_cancel, null)
			 			  .create();
			break;

		case 2:
			// The dialog edits this copy, so itemsToHide changes only through saveSelection.
			boolean selection[] = new boolean[4];
			System.arraycopy(itemsToHide, 0, selection, 0, 4);

			ItemsToHideDialogListener multiChoiceListener = new ItemsToHideDialogListener(selection);
			dialog = new ThemedAlertDialog.AlertDialogBuilder(context)
							  .setTitle(R.string.str_pp_whathide_title)
							  .setMultiChoiceItems(R.array.what_hide, selection, multiChoiceListener)
							  .setNegativeButton(R.string.str_pp_whathide_cancel, multiChoiceListener)
							  .setPositiveButton(R.string.str_pp_whathide_save, multiChoiceListener)
							  .create();
			break;
		}

		return dialog;
	}

	class PrivacyModeAvailabilityChecker implements SettingsItem.Condition2 {
		private PrivacyModeAvailabilityChecker() {
		}

		@Override
		public boolean check() {
			// A row is available exactly when the panel is not locked, and this is evaluated on
			// each check.
			return !PrivacyProtectionSettingsDetailPanel.this.isPrivacyModeLocked();
		}
	}
}
