/*
 * Wizard step that shows the license agreements in one of two layouts, chosen by
 * isLicenseAccepted. In the text layout a web view shows the EULA first; the first accept records
 * the EULA, shows the skip button and loads the KSN text, and the second accept records KSN and
 * advances. In the list layout both agreements are listed and a single continue button accepts
 * both. textLoaded tracks which stage the text layout is in.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evvania.hero.R;

import java.util.ArrayList;

public class LicenseAgreementStep extends BaseAgreementStep implements View.OnClickListener {
	private AgreementListView agreementsView;
	private View skipAgreementView;
	private WebView agreementWebView;

	private final ArrayList<AgreementListView.Agreement> agreementItems = new ArrayList<AgreementListView.Agreement>();

	/**
	 * False while the web view shows the EULA; true once the KSN text has replaced it.
	 */
	private boolean textLoaded = false;

	public LicenseAgreementStep(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}

	@Override
	public View createView(int stepId) {
		View view;

		if (isLicenseAccepted()) {
			view = inflater.inflate(R.layout.wizard_agreement_text, null);

			agreementWebView = (WebView)view.findViewById(R.id.agreement_text);
			// The two decoded strings fill the MIME type and encoding arguments of
			// loadDataWithBaseURL; acceptAgreement passes the same pair.
			agreementWebView.loadDataWithBaseURL(null, getLicenseText(), decodeText(0, 1, 1).intern(), decodeText(1, 0, 0).intern(), null);
			skipAgreementView = view.findViewById(R.id.skip_agreement);
			skipAgreementView.setOnClickListener(this);

			View ok = view.findViewById(R.id.accept_agreement);
			ok.setOnClickListener(this);

		} else {
			view = inflater.inflate(R.layout.wizard_agreement_kts, null);

			agreementsView = (AgreementListView)view.findViewById(R.id.agreements);
			Button continueButton = (Button)view.findViewById(R.id.continueBtn);
			continueButton.setOnClickListener(this);

			String eula = getLicenseText();
			// Both agreements are listed, and the continue button is enabled without first
			// checking any of them.
			agreementItems.add(new AgreementListView.Agreement(context.getString(R.string.str_eula_title), eula, false, true));
			agreementItems.add(new AgreementListView.Agreement(context.getString(R.string.str_ksn_title), getKsnLicenseText(), false, true));
			agreementsView.setAgreements(agreementItems);
			continueButton.setEnabled(true);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.continueBtn:
				// Disabling the button first keeps a second tap from accepting and advancing
				// twice.
				v.setEnabled(false);
				acceptAllLicenses();
				break;
			case R.id.skip_agreement:
				skipAgreement();
				break;
			case R.id.accept_agreement:
				acceptAgreement();
				break;
			default:
				break;
		}
	}

	private void skipAgreement() {
		// Records the KSN skip; the EULA was already recorded by the first accept, and KSN is not
		// marked accepted.
		skipKsn();
		goToNextStep();
	}

	private void acceptAgreement() {
		// The first tap records only the EULA and switches the view to the KSN text; the second
		// tap records KSN and advances.
		if (!textLoaded) {
			markLicenseAccepted();
			skipAgreementView.setVisibility(View.VISIBLE);
			agreementWebView.loadDataWithBaseURL(null, getKsnLicenseText(), decodeText(0, 1, 1).intern(), decodeText(1, 0, 0).intern(), null);
			textLoaded = true;
		} else {
			markKsnAccepted();
			goToNextStep();
		}
	}

	private static final byte[] encodedKeyBytes = {
			118, 7, -8, -62, -9, 25, 2, -63, 63, 18,
			-1, 5, 5, -8, -51, 17
	};

	private static int xorSeed = 247;

	// Builds a string from the encoded table.
	private static String decodeText(int valueBase, int offsetBase, int lengthBase) {
		// The first byte is valueBase + 116; each later byte adds the next table entry minus 6.
		// The length is 4 * lengthBase + 5, so call (0, 1, 1) builds 9 characters starting at
		// index 3, and call (1, 0, 0) builds 5 starting at index 11.
		int value = valueBase + 116;
		int index = 11 - offsetBase * 8;
		int position = -1;
		byte[] bytes = encodedKeyBytes;
		int length = lengthBase * 4 + 5;
		byte[] result = new byte[length];
		int last = length - 1;

		if (bytes == null) {
			value = last + index - 6;
		}

		while (true) {
			position++;
			result[position] = (byte) value;
			index++;
			if (position == last) {
				return new String(result, 0);
			}
			value = value + bytes[index] - 6;
		}
	}
}
