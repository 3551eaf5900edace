/*
 * Builds and refreshes the privacy protection settings panel. It shows a header, a mode toggle at
 * index 2, an options entry at index 3 that is enabled only while PPItemsStorage holds items, and
 * a hidden-contacts entry at index 5 whose text is the stored item count. createContentView's
 * counterpart createCodeInfoView fills and binds the items, then resetCodeCheck runs showCodeInfo.
 * onResumed and reloadItems run showCodeInfo again, so the count, toggle and toggle text track the
 * shared NotificationSettings. A toggle click publishes a mode-change event when permissions are
 * granted and opens the wizard otherwise.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.Vector;

import app.core.AppContext;
import app.core.CaptionItem;
import app.core.ClickableItem;
import app.core.ClickableWithTextItem;
import app.core.CodeEntryPanel;
import app.core.HeaderCaptionItem;
import app.core.LicenseStateUtil;
import app.core.NotificationSettings;
import app.core.PermissionUtils;
import app.core.SettingsItem;
import app.core.SettingsRegistry;
import app.core.ToggleItem;

public class PrivacyProtectionDetailPanel extends CodeEntryPanel {
	/**
	 * Shared settings object, read for the reminder state and for whether any alert is selected.
	 */
	private NotificationSettings settings;

    public PrivacyProtectionDetailPanel(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);

		settings = SettingsRegistry.getQuinarySettings();
	}

    @Override
    protected View createCodeInfoView() {
    	this.items = new Vector<SettingsItem>();

    	items.add(new HeaderCaptionItem(
    				this.context.getString(R.string.str_array_hint_pp_settings_title),
    				this.context.getString(R.string.str_array_hint_pp_settings_body),
    				null,
    				false));

    	items.add(new CaptionItem());
    	// Here getItemTitle(2) runs while items holds only two entries, so 2 > 2 fails and the
    	// text comes from settings.isReminderEnabled() instead of the toggle.
    	items.add(new ToggleItem(this.context.getString(R.string.str_main_menu_pp_title), this.getItemTitle(2, null), settings.isReminderEnabled()));

    	// The condition is re-evaluated on each check, so this entry turns on as soon as storage
    	// gains an item.
    	items.add(new ClickableItem(this.context.getString(R.string.str_main_menu_pp_options), null, new SettingsItem.Condition2() {
			@Override
			public boolean check() {
				return !PPItemsStorage.getInstance().isEmpty();
			}

		}));

    	items.add(new CaptionItem(this.context.getString(R.string.str_main_menu_pp_contacts_list)));

        items.add(new ClickableWithTextItem(
        		this.context.getString(R.string.str_pp_hidden_contacts_item),
        		null,
        		this.getItemTitle(5, null)));

        View descrView = inflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(descrView, items);

        // Must follow bindList, because showCodeInfo updates and checks items by index.
        resetCodeCheck();

        return descrView;
    }

    @Override
    public void onResumed()
    {
    	super.onResumed();
    	showCodeInfo();
    }

    private void showCodeInfo() {
    	// The count is refreshed first, since items may have been hidden or unhidden while the
    	// panel was away.
    	this.updateItemView(5, null, this.getItemTitle(5, null));

    	// The toggle is reset from settings before its title is computed from the check state.
    	this.setItemChecked(2, settings.isReminderEnabled());
    	this.updateItemText(2, this.getItemTitle(2, null));
    	this.refreshItemStates();
    }

    @Override
    public void reloadItems(boolean rootElement) {
    	super.reloadItems(rootElement);
        showCodeInfo();
    }

	@Override
	protected String getItemTitle(int item, String key) {
        String title = null;

    	switch (item) {
    	case 5:
			// The stored item count is shown as a decimal string, for example 3 items gives "3".
			title = String.valueOf(PPItemsStorage.getInstance().itemsInStorage());
			break;
    	case 2:
    		boolean checked;
    		// The size guard covers the call made during createCodeInfoView, before the toggle
    		// exists. Once bound, the toggle's own checked state wins over settings.
    		if ((this.items != null) && (this.items.size() > item))
    			checked = this.isItemChecked(item);
    		else 
    			checked = settings.isReminderEnabled();
    		// A checked toggle reads as data hidden, an unchecked one as data shown.
    		title = context.getString(checked ? R.string.str_main_menu_pp_data_hidden : R.string.str_main_menu_pp_data_shown);
    		break;
    	}

    	// Indices other than 2 and 5 return null.
    	return title;
	}

	@Override
	protected void onItemClicked(int item) {
		switch (item) {
		case 3:
			// The cast assumes the fragment at R.id.titles is a SettingsGroupsFragment.
			SettingsGroupsFragment settingsFragm = (SettingsGroupsFragment)this.fragment.getFragmentManager().findFragmentById(R.id.titles);
			settingsFragm.openGroup(11);
			break;

		case 5:
			AppContext.getEventBus().publish(UiEventType.OpenPrivacyProtectionHiddenContacts.newEvent());
			break;

		case 2:
			// With the permissions granted, the text is recomputed right after the event, from the
			// toggle's checked state at that moment.
			if (PermissionUtils.hasPermissions(this.fragment.getActivity(), PermissionUtils.ppPermissions)) {
				AppContext.getEventBus().publish(UiEventType.ChangePrivacyProtectionMode.newEvent());
				updateItemText(2, getItemTitle(2, null));
			}
			else {
				// Without the permissions, no event is published and the toggle text is left as it
				// was.
				WizardActivity.start(this.fragment.getActivity(), 0);
			}
		}
	}

	@Override
	protected String getCaption() {
		return context.getString(R.string.str_main_menu_pp_title);
	}

    @Override
    public int getLayoutResId() {
        return R.raw.kis_71874;
    }

    @Override
    public int getHelperId() {
		return 15;
    }

	@Override
	protected void resetCodeCheck() {
		showCodeInfo();
	}

	@Override
	protected boolean isCodeAvailable() {
		return reportScreenName();
	}

	/**
	 * Returns true only when all three hold: the license is inactive, the privacy protection
	 * permissions are granted and daily digest is enabled.
	 */
	public static boolean reportScreenName() {
		boolean licenseInactive = LicenseStateUtil.isLicenseInactive();
		boolean notificationsAllowed = PermissionUtils.hasPermissions(KMSApplication.getInstance(), PermissionUtils.ppPermissions);
		boolean dailyDigestEnabled = SettingsRegistry.getQuinarySettings().isDailyDigest();

		return (licenseInactive) && (notificationsAllowed) && (dailyDigestEnabled);
	}

	@Override
	protected boolean shouldShow(int item) {
		boolean show = true;

		switch (item) {
		case 2:
			// Each toast-and-refuse branch is checked in order, so an empty storage is reported
			// before a missing alert selection.
			if (PPItemsStorage.getInstance().isEmpty()) {
				Toast.makeText(this.app, R.string.str_main_menu_pp_data_nothing_to_hide, Toast.LENGTH_LONG).show();
				show = false;
			}
			else if (!this.settings.hasAnyAlert()) {
				Toast.makeText(this.app, R.string.str_main_menu_pp_data_nothing_is_selected_in_settings, Toast.LENGTH_LONG).show();
				show = false;
			}
			// Even after a refusal toast, the toggle still proceeds while the stored reminder
			// setting is on.
			return show || SettingsRegistry.getQuinarySettings().isReminderEnabled();
		default:
			return super.shouldShow(item);
		}
	}

	@Override
	public Dialog createDialog(int dialogId) {
		Dialog dialog;

		// No dialog id is handled here, so every call returns null.
		switch(dialogId) {

		default:
			dialog = null;
		}
		return dialog;
	}
}
