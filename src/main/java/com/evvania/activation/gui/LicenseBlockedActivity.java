/*
 * Shows a screen saying the license is blocked, with three buttons handled by one click listener.
 * The contact button is hidden when ActivationHelper reports no contact URL, and otherwise opens
 * the contact page. The dismiss button clears the license state and closes the screen. The info
 * button opens LicenseInfoActivity with one boolean extra set to true, whose key decodeString
 * builds at runtime from the class's byte table.
 */
package com.evvania.activation.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvania.hero.R;

import app.core.ActivationHelper;
import app.core.BaseActivity;
import app.core.DisplayUtils;
import app.core.NotificationHelper;

public class LicenseBlockedActivity extends BaseActivity implements View.OnClickListener {
	
	private static final byte[] encodedStrings = {25, -48, 41, -15, 35, 0, 8, 15, 11, -8, -22, 43, -2, 15, -40, 40, 23, -5, 19, -7, 17, 11, -69, 68, 3, 0, 8, 15, 11, -8, 0, 9, 16, 9, -6, 14, 0, 5 };
	private static int mask = 136;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license_blocked);
		// Kept in a local because the same view is both wired to the listener and possibly hidden
		// below.
		View contactProvider = findViewById(R.id.contact_provider);
		contactProvider.setOnClickListener(this);
		findViewById(R.id.hide_notification).setOnClickListener(this);
		findViewById(R.id.license_info).setOnClickListener(this);
		// The button is still registered as a click target before hiding, so showing it again
		// later needs no rewiring.
		if (!ActivationHelper.hasContactUrl()) {
			DisplayUtils.hideViews(contactProvider);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_provider:
			ActivationHelper.openContactPage();
			break;
		case R.id.hide_notification:
			// Hiding cancels the license notification (id 7, as LicenseController2 shows it), clears
			// the stored license data, and then closes this screen.
			NotificationHelper.cancelNotification(7);
			ActivationHelper.clearLicenseData();
			finish();
			break;
		case R.id.license_info:
			showLicenseInfo();
			break;
		}
	}

	private void showLicenseInfo() {
		Intent i = new Intent(this, LicenseInfoActivity.class);
		// The key must match what LicenseInfoActivity reads, so changing these arguments or the
		// byte table changes which branch that activity takes.
		i.putExtra(decodeString(encodedStrings[5], encodedStrings[5], encodedStrings[5] - 1).intern(), true);
		startActivity(i);
	}

	@Override
	protected int getThemeId() {
		return 0;
	}
	
	// Decodes a string stored in encodedStrings.
	private static String decodeString(int length, int key, int offset) {
		// The first output byte is key*4+76, and the output length is length*4+35, so a length of
		// 1 yields 39 bytes.
		int ch = key * 4 + 76;
		int lp = offset + 4;
		int i = 0;
		int rl = length * 4 + 35;
		byte[] ebs = encodedStrings;
		byte[] bs = new byte[rl];
		if (ebs == null) {
			ch = lp + ch - 6;
		}
		// After each stored byte, lp advances first, so the second character adds ebs[offset+5]-6
		// to the previous one, the third adds ebs[offset+6]-6, and so on.
		while (true) {
			bs[i++] = (byte) ch;
			if (i == rl) {
				// The hibyte constructor maps each byte to a char with a zero high byte, so no
				// charset decoding takes place.
				return new String(bs, 0);
			}
			++lp;
			ch += (ebs[lp] - 6);
		}
	}
	
}
// class LicenseBlockedActivity
