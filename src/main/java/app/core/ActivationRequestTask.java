/*
 * Sends one activation request for a given code and reports the outcome through the supplied
 * LicenseCallback. start first signals result 0, then builds a JSON body from the code, device
 * identifiers, time, region and version fields and posts it to a URL read from the config store. A
 * successful response body is handed to the LicenseStateProvider, and the provider's state is then
 * passed back to the callback. An HTTP failure and a thrown exception lead to the same failure
 * event.
 */
package app.core;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class ActivationRequestTask extends LicenseBase {

	private String activationCode;

	@Override
	public void start() {
		// The callback hears result 0 before any network work begins.
		callback.onResult(0);
		sendActivationRequest();
	}
	
	public ActivationRequestTask(String code, LicenseCallback callback, LicenseStateProvider provider) {
		this.activationCode = code;
		this.callback = callback;
		this.provider = provider;
	}
	
	private void sendActivationRequest() {
		try {
			ActivationRequest request = buildRequest(activationCode);
			HttpClient client = new HttpClient();
			// Connect and read timeouts are each 60 seconds.
			client.setConnectTimeout(60000L, TimeUnit.MILLISECONDS);
			client.setReadTimeout(60000L, TimeUnit.MILLISECONDS);
			HttpResponse2 response = client.send(request).execute();

			if (response.isSuccessful()) {
				callback.onStatusChanged(2);
				byte[] payload = response.body().bytes();
				// The payload must reach the provider before getState is called, so that the state
				// sent to the callback reflects this response.
				provider.setPayload(payload);
				callback.onStateReceived(1, provider.getState());
			} else {
				callback.onEvent(1, 3, null);
			}
			
		} catch (Exception e) {
			Log.e(decodeString(10, 16, 58), decodeString(31, 66, 27));
			// Any exception, including one raised while building the request or reading the body,
			// ends in the same event as a non-successful response.
			callback.onEvent(1, 3, null);
		}
	}
	
	private ActivationRequest buildRequest(String activationCode) {
		ConfigStore configStore = AppContext.getConfigStore();
		String url = configStore.getString(decodeString(25, 59, 85));
		
		JsonRequestParams params = new JsonRequestParams();
		String androidId = Utils.getAndroidId();
		
		params.put(decodeString(7, 16, 122), activationCode);
		params.put(decodeString(3, 24, 119), androidId);
		
		GregorianCalendar cal = new GregorianCalendar();
		// Whole seconds since the epoch, sent as a decimal string.
		long timestamp = cal.getTimeInMillis() / 1000L;
		params.put(decodeString(3, 35, 73), Long.toString(timestamp));
		
		String region = KMSApplication.appContext.getString(com.evvania.hero.R.string.str_activation_region);
		params.put(decodeString(5, 33, 68), region);
		params.put(decodeString(5, 16, 114), decodeString(3, 0, 10));
		
		TelephonyManager tm;
		tm = (TelephonyManager) KMSApplication.appContext.getSystemService(decodeString(4, 63, 110));
		String subscriberId = tm.getSubscriberId();
		
		// A blank or short subscriber ID adds neither field; with six or more chars the first
		// three and then chars 3 to 4 are sent separately.
		if (!StatusLabels.isBlank(subscriberId)) {
			if (subscriberId.length() >= 6) {
				params.put(decodeString(0, 18, 9), subscriberId.substring(0, 3));
				params.put(decodeString(0, 35, 9), subscriberId.substring(3, 5));
			}
		}
		
		params.put(decodeString(2, 37, 25), Utils.getAppVersion());
		params.put(decodeString(1, 30, 9), decodeString(8, 16, 13));
		params.put(decodeString(4, 28, 21), Build.MODEL);
		
		ActivationRequest.Builder rb = new ActivationRequest.Builder()
			.setUrl(url)
			.setBody(params.toJson());
		
		// One header is added after URL and body are set; build produces the request that
		// sendActivationRequest sends.
		return rb.addHeader(decodeString(9, 36, 76), decodeString(9, 26, 0)).build();
	}
	
	private static int seed6 = 139;
	
	private static final byte[] stringTable = { 44, 47, -126, -90, 10, -21, 54, -45, -34, 13, -7, -3, 7, -4, -7, 3, -4, -45, 10, -14, 3, 6, 5, 21, -4, -2, 11, -1, -7, 17, -13, 14, -9, 10, 18, -19, -12, -4, 16, -14, -1, 76, -1, 9, -37, -51, 21, -2, -11, -4, 11, -6, 1, 78, -79, 12, 0, -18, 3, 0, 13, 1, -34, -17, 11, -13, 21, -19, 11, -6, 1, 61, 13, -2, -2, -6, 1, 11, -4, 8, -30, 14, -13, 69, -20, -38, 2, -9, -6, 3, 6, -2, -9, -5, 10, -5, 7, 57, -51, -2, -17, 11, -13, 21, -19, 11, -6, 1, 15, 46, -46, -22, 3, 6, 8, -7, 1, 9, -15, 0, -15, 22, 5, -4, 8, -4, -2, -17, -11, 28, -12, 11, -1 };

	// Decodes an obfuscated string from stringTable.
	private static String decodeString(int one, int two, int three) {
		// The length is one + 1 and the first byte is 49 + two; each following byte subtracts the
		// next table entry starting at index three + 4, so (10, 16, 58) yields 11 bytes using
		// entries 62 through 71.
		byte[] table = stringTable;
		int pos = three + 4;
		int length = one + 1;
		int prev = 49 + two;
		byte[] tempval = new byte[length];
		int ch = 0;
		if (table == null) {
			prev = prev + (-pos);
			pos++;
		}

		while (true) {
			tempval[ch++] = (byte) prev;
			if (ch == length) {
				return new String(tempval, 0).intern();
			}
			prev = prev + -table[pos];
			pos++;
		}
	}

}
