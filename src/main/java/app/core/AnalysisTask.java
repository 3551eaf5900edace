package app.core;

import com.evvania.kmsshared.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one request per activation code. On success it stores counter state under the encoded code.
 * The listener removes the stored entry for the raw code on most error types.
 */
public class AnalysisTask extends LicenseActivationTask {
	private static final byte[] encodedText = {
			0x23, 0x44, 0x7F, (byte)0xFB, (byte)0xF7, (byte)0xF4,
			(byte)0xFC, 0x3, (byte)0xFF, (byte)0xF0, (byte)0xFF, (byte)0xF3,
			(byte)0xC1, 0x2D, (byte)0xFC, 0xB, (byte)0xEF, 0x7,
			(byte)0xE5, 0xD, (byte)0xEF, 0x0, (byte)0xF9, (byte)0xEB,
			(byte)0xCD, 0x27, 0x3, 0x1, (byte)0xFE, (byte)0xFB,
			(byte)0xF7, (byte)0xF4, (byte)0xFC, 0x3, (byte)0xFF, (byte)0xF0,
			(byte)0xFF, (byte)0xF3, (byte)0xC1, 0x3F, (byte)0xF0, (byte)0xFE,
			0x2, (byte)0xF1, (byte)0xEF, 0xD, (byte)0xEB, (byte)0xF4,
			(byte)0xFC, (byte)0xFC, 0xB, (byte)0xEF, 0x7, (byte)0xE5,
			0xD, (byte)0xEF, 0x0, (byte)0xF9, (byte)0xEB, (byte)0xCD,
			0x27, 0x10, (byte)0xF7, (byte)0xF4
	};
	private static int seed10 = 252;
	private String source;

	public AnalysisTask(String code) {
		super(new ErrorListener(code));
		// The encoded form is the key for CounterState. ErrorListener keeps the raw code.
		this.source = Utils.transformString(code);
	}

	@Override
	public void start() {
		DeviceInfoReporter reporter = new DeviceInfoReporter(this.source, null);
		runActivationLoop(AppContext.getConfigStore().getString(decodeString(encodedText[27], encodedText[27], encodedText[21]).intern()),
				AppContext.getConfigStore().getString(decodeString(encodedText[21], encodedText[21], encodedText[21]).intern()),
				reporter.buildJson());
	}

	@Override
	protected boolean checkTickets(JsonPayload request, JsonPayload response, long time) throws JSONException {
		JSONObject json = response.toJsonObject();
		TextBundle.Commentary commentary = new TextBundle.Commentary(json);
		CounterState counterState = new CounterState(this.source);
		counterState.setCount(commentary.pulse.count);
		counterState.setTimestamp(commentary.limit);
		PurchaseSettings settings = SettingsRegistry.getSenarySettings();
		settings.putEntry(counterState);
		// Without saveAll the stored counter would not be persisted.
		settings.saveAll();
		return true;
	}

	@Override
	protected void onActivationFinished() {}

	// Decodes a string from the encoded table
	private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
		int value = 108 - valueSeed * 2;
		byte[] table = encodedText;
		int index = 30 - indexSeed * 26;
		int pos = 0;
		int length = 35 - lengthSeed * 8;
		byte[] result = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = value + index++ + 6;
		}
		while (true) {
			result[pos] = (byte) value;
			if (pos++ == last) {
				// With a high byte of 0, each byte becomes a char in 0..255, so there is no
				// charset decoding.
				return new String(result, 0);
			}
			byte b = table[index];
			index++;
			value = value + b + 6;
		}
	}

	static class ErrorListener implements LicenseCallback {
		private final String message;

		ErrorListener(String message) {
			this.message = message;
		}

		@Override
		public void onEvent(int code, int type, String message) {
			// Types 6 and 3 keep the stored entry. Every other type removes it and saves.
			if ((type != 0x6) && (type != 0x3)) {
				PurchaseSettings settings = SettingsRegistry.getSenarySettings();
				settings.removeEntry(this.message);
				settings.saveAll();
			}
		}

		@Override
		public void onResult(int code) {
		}

		@Override
		public void onStatusChanged(int code) {
		}

		@Override
		public void onStateReceived(int code, LicenseState state) {
		}

		@Override
		public void onWarning(int code) {
		}
	}
}
