/*
 * Opens a URL after rewriting it with data from the current license snapshot.
 * SettingsMap.encodeSettings gets the decoded URL, product id and license, and the original URL is
 * used if it returns null. A given WebView loads the result when the scheme matches a fixed one.
 * Otherwise an Intent is built, logged, and started only if some activity resolves it. openUrl
 * passes no WebView, so it always takes the Intent path.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

public final class UrlOpener {
	public static void openUrl(Activity activity, String url) {
		openUrlInWebView(activity, url, null);
	}

	public static void openUrlInWebView(Activity activity, String url, WebView webView) {
		LicenseSnapshot license = KMSApplication.getInstance().getLicenseController().getItem();
		String productId = license.getProductId();
		String resultUrl = SettingsMap.encodeSettings(Uri.decode(url), productId, license);
		// The fallback is the URL as given, not its Uri.decode form.
		if (resultUrl == null) resultUrl = url;
		Uri uri = Uri.parse(resultUrl);

		// getScheme() is null for a URI without a scheme; equals then returns false and the Intent
		// path is taken.
		if (webView != null && decode(lookupBytes[28] + 1, lookupBytes[6], lookupBytes[72] - 1).equals(uri.getScheme())) {
			webView.loadUrl(resultUrl);
		}
		else {
			final Intent intent = new Intent(decode(lookupBytes[6], lookupBytes[67], 61), uri);
			KMSLog.info(decode(32, lookupBytes[14], 86), decode(lookupBytes[25], lookupBytes[30], lookupBytes[30]) + resultUrl);
			// A null result means no activity handles the intent; only a warning is logged instead
			// of starting it.
			if (intent.resolveActivity(activity.getPackageManager()) == null) {
				KMSLog.warning(decode(32, lookupBytes[14], 86), decode(lookupBytes[30], -lookupBytes[23], 24) + resultUrl);
			} else {
				activity.startActivity(intent);
			}
		}
	}

	private static int lookupLimit = 200;
	private static final byte[] lookupBytes={89,42,-17,119,1,-11,9,-25,29,-6,-68,1,5,-14,38,35,5,-13,11,-76,53,-3,-6,-44,73,10,-57,-26,30,13,0,1,5,-84,70,3,5,-10,-68,80,-15,2,8,-10,6,-2,-69,84,-5,-79,72,-7,13,-10,8,-7,-69,53,-3,-6,-18,-26,3
	,3,-7,13,-10,14,-3,-6,-5,-54,59,5,6,-15,9,6,-70,51,2,17,-11,6,-1,-64,40,-13,-4,18,7,-3};

	// Builds an obfuscated string from the lookup table.
	private static String decode(int lengthKey, int valueKey, int indexKey) {
		byte[] source = lookupBytes;
		// The result length is 35 - lengthKey bytes, and each step adds the next table entry.
		byte[] result = new byte[35 - (lengthKey)];
		int value = 111 - (valueKey);
		int index = (indexKey) + 0x4;
		if (source == null) {
			value = index + value;
			index++;
		}
		for (int pos = 0; ; pos++) {
			result[pos] = (byte) (value);
			if (pos == result.length - 1) {
				// Unlike the other decode helpers, this one interns its own result.
				return new String(result, 0).intern();
			}
			value = value + source[index++];
		}
	}
}
