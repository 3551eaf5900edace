/*
 * Shows an HTML renewal form, passed as an intent extra, in a WebView whose page script can submit
 * it back through a JavaScript interface. On submission, parameter names and values are paired
 * into a JSON body and sent to the URL given as the code argument. The response text, or an error
 * string resource, is handed to runnables run on the UI thread. Blank form data cancels the
 * activity at once.
 */
package com.evvania.activation.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.evvania.hero.R;

import java.io.IOException;

import app.core.ActivationRequest;
import app.core.ActivationCodeExtractor;
import app.core.CancelClickListener3;
import app.core.HttpResponse2;
import app.core.JsCallbackRunnable;
import app.core.JsToastRunnable;
import app.core.JsonRequestParams;
import app.core.RenewalWebViewClient;
import app.core.SslErrorPolicy;
import app.core.StateRestoreActivity;
import app.core.StatusLabels;
import app.core.WebLinkClickListener;

/**
 * Activity for displaying and validation of renewal form
 */
public class RenewalValidationFormActivity extends StateRestoreActivity {
	private String formData;
	private View progressView;
	private WebView webView;

	/**
	 * Both getters return null until onCreate assigns the views, and they stay null if onCreate
	 * exited early for blank form data.
	 */
	public static View getProgressView(RenewalValidationFormActivity activity) {
		return activity.progressView;
	}

	public static WebView getWebView(RenewalValidationFormActivity activity) {
		return activity.webView;
	}

	/**
	 * The extra key is built with the same arguments that onCreate uses, which keeps writer and
	 * reader in agreement.
	 */
	public static Intent createIntent(Context context, String formData) {
		Intent intent = new Intent(context, RenewalValidationFormActivity.class);
		intent.putExtra(decodeString(42, encodedStrings[0] - 1, encodedStrings[0] - 1 | 31), formData);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kts_renewal_form_activity);

		Intent intent = getIntent();
		formData = intent.getStringExtra(decodeString(42, encodedStrings[0] - 1, encodedStrings[0] - 1 | 31));
		// The activity exits before any view lookup, so the fields above stay null.
		if (StatusLabels.isBlank(formData)) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		progressView = findViewById(R.id.progress_view);
		webView = (WebView) findViewById(R.id.renewalWebView);
		// Registered, and JavaScript enabled, before the page loads so the form's script can call
		// onFormSubmit; WebView applies new interfaces on the next load.
		webView.addJavascriptInterface(new MyJavaScriptInterface(), decodeString(encodedStrings[0] - 1, encodedStrings[0] - 1 | 13, 37));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RenewalWebViewClient(this));
		// The base URL, MIME type and encoding are all decoded at runtime; the history URL is
		// null.
		webView.loadDataWithBaseURL(decodeString(-encodedStrings[30], encodedStrings[26], encodedStrings[0] - 1), formData, decodeString(44, 11, -encodedStrings[8]), decodeString(45, -encodedStrings[11], -encodedStrings[11] & 20), null);

		Button cancelRenewalButton = (Button) findViewById(R.id.cancelRenewal);
		cancelRenewalButton.setOnClickListener(new CancelClickListener3(this));

		Button proceedRenewal = (Button) findViewById(R.id.proceedRenewal);
		proceedRenewal.setOnClickListener(proceedListener);
	}

	/**
	 * The field initializer runs at construction, before onCreate, with the activity passed as the
	 * listener's context.
	 */
	View.OnClickListener proceedListener = new WebLinkClickListener(this);

	@NotObfuscated
	public class MyJavaScriptInterface {
		/**
		 * Exposes the outer activity to the runnables that receive this interface object.
		 */
		public final RenewalValidationFormActivity activity = RenewalValidationFormActivity.this;

		MyJavaScriptInterface() {}

		@JavascriptInterface
		public void onFormSubmit(String code, String[] params, String[] values) {
			// Blank codes, empty arrays and arrays of unequal length are silently ignored, since
			// names and values must pair one-to-one.
			if (StatusLabels.isBlank(code) || params.length == 0 || values.length == 0 || params.length != values.length) {
				return;
			}
			// The callback runnable is queued before the request starts, so it runs while the
			// network call is still in progress.
			runOnUiThread(new JsCallbackRunnable(this));
			final JsonRequestParams jsonParams = new JsonRequestParams();
			for (int i = 0; i < params.length; i++) {
				jsonParams.put(params[i], values[i]);
			}
			ActivationRequest request = new ActivationRequest.Builder().setUrl(code).setBody(jsonParams.toJson()).build();
			try {
				HttpResponse2 response = SslErrorPolicy.createHttpsCaStore().send(request).execute();
				// A non-success status logs the response and shows the server-error text. An
				// IOException shows the second error text instead.
				if (response.isSuccessful()) {
					showMessage(response.body().string());
				} else {
					Log.d(decodeString(encodedStrings[11], encodedStrings[11] | 42, encodedStrings[30]).intern(), decodeString(encodedStrings[30], encodedStrings[30] | 25, (encodedStrings[30] | 25) & 46).intern() + response.toString());
					showMessageResource(R.string.renew_server_error_text);
				}
			} catch (IOException e) {
				Log.e(decodeString(encodedStrings[11], encodedStrings[11] | 42, encodedStrings[30]).intern(), decodeString(encodedStrings[30], encodedStrings[30], encodedStrings[30] | 15).intern(), e);
				showMessageResource(R.string.renew_server_error2_text);
			}
		}

		private void showMessageResource(int resId) {
			runOnUiThread(new JsToastRunnable(this, resId));
		}

		private void showMessage(String message) {
			runOnUiThread(new ActivationCodeExtractor(this, message));
		}
		
		private static final byte[] encodedStrings = {89, -83, 17, 127, -51, 21, -2, -11, -4, 11, -6, 1, 78, -79, 1, 78, -70, -9, -3, 5, 77, -83, -2, 19, -11, 4, -11, 58, 26, -45, 0, 3, -3, 82, -70, -12, 3, 2, 77, -83, 14, -13, -4, 17, -13, 56, 26, -19, -9, 9, -18, 22, -11, 38, -41, -3, 5};
		private static int mask = 16;
		
		// Decodes a string stored in encodedStrings.
		private static String decodeString(int key, int offset, int length) {
			// The first char is key*13+69 and the length is length+11. Each further char subtracts
			// ebs[lp], starting at index offset+4. Unlike the outer decoder, the result is not
			// interned here; callers intern it.
			int ch = key * 13 + 69;
			int lp = offset + 4;
			int i = 0;
			int rl = length + 11;
			byte[] ebs = encodedStrings;
			byte[] bs = new byte[rl];
			if (ebs == null) {
				ch = (rl - 1) - lp;
				++lp;
			}
			while (true) {
				bs[i] = (byte) ch;
				if (i == rl - 1) {
					return new String(bs, 0);
				}
				++i;
				ch += -ebs[lp];
				++lp;
			}
		}
	}
	
	private static final byte[] encodedStrings = {1, 124, 80, 99, -18, 1, -5, -9, -12, -5, 7, -15, 3, -24, 16, -17, 56, -62, -15, -9, -1, 57, -59, -18, -5, -12, 9, -15, -12, 9, -25, -2, 63, -63, -18, 1, -5, -5, 8, 51, -17, -7, -19, -12, -5, 52, -50, -9, -15, -7, -7};
	private static int mask = 65;
	
	// Decodes a string stored in encodedStrings.
	private static String decodeString(int key, int length, int offset) {
		// The first char is key+72 and the length is 20-length, so a length of 5 yields 15 chars.
		// Each further char adds -ebs[++lp]-6, starting at index 41-offset.
		int ch = key + 72;
		int lp = 40 - offset;
		int i = 0;
		int rl = 20 - length;
		byte[] ebs = encodedStrings;
		byte[] bs = new byte[rl];
		if (ebs == null) {
			ch = lp - ch - 6;
		}
		while (true) {
			bs[i] = (byte) ch;
			if (i == rl - 1) {
				return new String(bs, 0).intern();
			}
			++i;
			ch += -ebs[++lp] - 6;
		}
	}
	
}
// class RenewalValidationFormActivity
