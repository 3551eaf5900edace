/*
 * Shows the watch instructions screen, choosing its title and body text by whether the septenary
 * settings report a watch as available. The body string is formatted with
 * VoiceUtils.getVoiceCommand before both strings are parsed as HTML.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.wear.VoiceUtils;

import app.core.SettingsRegistry;
import app.core.SettingsDetailBase;

public class WatchInfoPanel extends SettingsDetailBase {
	
	public WatchInfoPanel(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// This panel opens no dialogs; every id gets null.
		return null;
	}

	@Override
	protected View createContentView(ViewGroup parent) {
		View settingsDetailContent = inflater.inflate(R.layout.settings_additional_watch_panel, parent, false);
		TextView instructionsTitle = (TextView) settingsDetailContent.findViewById(R.id.watch_instructions_title);
		TextView instructionsText = (TextView) settingsDetailContent.findViewById(R.id.watch_instructions_text);

		Resources resources = context.getResources();
		boolean watchAvailable = SettingsRegistry.getSeptenarySettings().isWatchAvailable();

		instructionsTitle.setText(Html.fromHtml(resources.getString(watchAvailable ?
						R.string.str_watch_info_instruction_title_watch_available :
						R.string.str_watch_info_instruction_title)));

		// Formatting comes before HTML parsing, so the voice command ends up inside the HTML and
		// any markup it contains is parsed along with it.
		instructionsText.setText(Html.fromHtml(String.format(
						resources.getString(watchAvailable ?
										R.string.str_watch_info_instruction_text_watch_available:
										R.string.str_watch_info_instruction_text),
						VoiceUtils.getVoiceCommand(context))));

		return settingsDetailContent;
	}

	@Override
	public int getLayoutResId() {
		return R.raw.kis_104157;
	}

	@Override
	protected String getCaption() {
		return context.getString(R.string.str_additional_watch_title);
	}

	@Override
	protected void onItemClicked(int index) {}

	@Override
	public int getGroupId() {
		return -1;
	}
}
