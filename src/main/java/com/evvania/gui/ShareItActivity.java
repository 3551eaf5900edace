/*
 * Shows a dialog inviting the user to share the app, worded by the source that opened it. An
 * intent carrying a particular action shares at once with no UI. Otherwise the source type picks
 * the title and text. The share button resets and saves the tredenary settings, shares and
 * finishes. Close either finishes or, with the relaunch flag, restarts this activity with a finish
 * flag that onNewIntent acts on. onStop logs the outcome once the activity is finishing.
 */
package com.evvania.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import app.core.ItemListSettings;
import app.core.SettingsRegistry;
import app.core.StateRestoreActivity;

public class ShareItActivity extends StateRestoreActivity implements View.OnClickListener {
	/**
	 * Decides whether onStop logs the Share or the Close label.
	 */
	private boolean shareClicked = false;
	private int fromType;
	private boolean relaunchOnClose;
	
	private static final byte encodedStrings[] = {
		71, 88, 12, 37, 24, 1, 3, -12, 3, 9,
		14, 8, 9, -9, 24, 1, 3, -12, 3, 24,
		-8, 3, 7, 14, 11, -16, 24, -8, 13, 7,
		12, -12, 18, -5, 19, 2, -1, 0, -49, 64,
		10, 11, -10, 14, 11, -65, 56, 7, 22, -6,
		11, 4, -59, 45, -8, 1, 23, 24, 1, 3,
		-12, 3, 25, -6, -2, 22, -8, -1, 12, 17,
		2, 3
		};
	private static int magicValue = 176;
	
	public static Intent createIntent(Context context, int i, boolean flag) {
		Intent intent = new Intent(context, ShareItActivity.class);
		byte key = encodedStrings[37];
		intent.putExtra(decodeString(key, key, -encodedStrings[33]).intern(), i);
		byte flagKey = encodedStrings[37];
		intent.putExtra(decodeString(flagKey, flagKey|43, encodedStrings[11]).intern(), flag);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent intent = getIntent();
		// On this path fromType keeps its default 0 and shareClicked stays false, so onStop's
		// event uses those values.
		if(decodeString(encodedStrings[5], encodedStrings[62], encodedStrings[10]+1).intern().equals(intent.getAction())) {
			GA.難經本義(GA.ShareItActions.ViewFromMalwOrPhishDet, GA.ShareItLabels.Share);
			logShare();
			Utils.shareApp(this, 5);
			finish();
			return;
		}
		byte key = encodedStrings[37];
		fromType = intent.getIntExtra(decodeString(key, key, -encodedStrings[33]).intern(), -1);
		byte flagKey = encodedStrings[37];
		relaunchOnClose = intent.getBooleanExtra(decodeString(flagKey, flagKey|43, encodedStrings[11]).intern(), false);
		String s = null;
		String s1 = null;
		// Only sources 0, 2 and 6 have texts. Any other value, including -1 for a missing extra,
		// finishes without setting a layout.
		switch(fromType) {
		case 0:
			s = getString(R.string.str_dialog_share_it_from_av_title);
			s1 = getString(R.string.str_dialog_share_it_from_av_description);
			break;

		case 2:
			s = getString(R.string.str_dialog_share_it_from_pp_title);
			s1 = getString(R.string.str_dialog_share_it_from_pp_description);
			break;

		case 6:
			s = getString(R.string.str_dialog_share_it_from_unknown_title);
			s1 = getString(R.string.str_dialog_share_it_from_unknown_description);
			break;

		default:
			finish();
			return;
		}
		setContentView(R.layout.share_dialog);
		((ImageView)(ImageView)findViewById(R.id.share_it_image)).setImageResource(R.drawable.share_shield);
		((TextView)(TextView)findViewById(R.id.share_dialog_title_textview)).setText(s);
		((TextView)(TextView)findViewById(R.id.share_dialog_text_textview)).setText(s1);
		findViewById(R.id.dialog_close_button).setOnClickListener(this);
		findViewById(R.id.dialog_share_it_button).setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		byte key = encodedStrings[37];
		// Reached when the close button restarts this activity and the start is delivered to this
		// instance.
		if(intent.getBooleanExtra(decodeString(key, key|53, encodedStrings[37]).intern(), false))
			finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Logs only on a real exit, not on a stop caused by leaving the screen.
		if(isFinishing())
			GA.難經本義(GA.ShareItActions.getActionByFrom(fromType), shareClicked ? GA.ShareItLabels.Share : GA.ShareItLabels.Close);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.dialog_share_it_button) {
			shareClicked = true;
			logShare();
			// Passes fromType through, whereas the action path uses the fixed source 5.
			Utils.shareApp(this, fromType);
			finish();
		} else
		if(relaunchOnClose) {
			// Relaunch this activity with a flag that makes it finish itself
			Bundle bundle = new Bundle();
			byte key = encodedStrings[37];
			bundle.putBoolean(decodeString(key, key|53, encodedStrings[37]).intern(), true);
			Utils.startActivity(this, com.evvania.gui.ShareItActivity.class, bundle);
		} else {
			finish();
		}
	}

	private void logShare() {
		ItemListSettings tredenarysettings = SettingsRegistry.getTredenarySettings();
		// The reset comes first, so saveAll persists the cleared state.
		tredenarysettings.reset();
		tredenarysettings.saveAll();
	}
	
	// Decodes a string from the encoded byte table
	private static String decodeString(int valueKey, int offsetKey, int lengthKey) {
		// Output length is lengthKey+11, the first byte is 101-4*valueKey, and each later byte
		// adds bs[offset]-5, reading upward from 57-offsetKey. For example, a lengthKey of 3 gives
		// 14 bytes.
		int offset = 56 - offsetKey;
		int value = 101 - valueKey * 4;
		byte[] bs = encodedStrings;
		int index = -1;
		int length = lengthKey + 11;
		byte[] decoded = new byte[length];
		int lastIndex = length - 1;
		if (bs == null)
			value = value + lastIndex - 5;
		for (;;) {
			index++;
			decoded[index] = (byte) value;
			if (index == lastIndex)
				break;
			offset++;
			value = value + bs[offset] - 5;
		}
		return new String(decoded, 0);
	}
}
