/*
 * Sends one request through an HttpClientWrapper and keeps what comes back as a status, a code, a
 * response text and a short report. The wrapper calls onResult, which stores the result and builds
 * the report from a decoded prefix, the status, a decoded separator and at most 200 characters of
 * the message. The getters read state that onResult sets, so results are only available after a
 * request has completed.
 */
package app.core;

import android.content.Context;

import com.dorrarex.network.ConnectionConstants;

public class ConnectionReport implements ResultListener3 {
	private final HttpClientWrapper connection;

	private RequestResult response;
	private String reportText;
	private String responseText;

	public ConnectionReport(StreamSupplier supplier, String ksnUrl, Context context, String userAgent) {
		// This object is the wrapper's result listener, so every completed request goes through
		// onResult.
		connection = new HttpClientWrapper(this, context, userAgent);
		connection.setListener(supplier, ksnUrl);
	}

	public ConnectionConstants getConnectionStatus() {
		// Throws NullPointerException if called before onResult has stored a result;
		// getResponseCode has the same precondition.
		return response.getConstants();
	}

	public int getResponseCode() {
		return response.getCode();
	}

	public String getResponseText() {
		return responseText;
	}

	public String getReport() {
		return reportText;
	}

	public boolean sendRequest(String userId, String sequenceId) {
		return connection.execute(userId, sequenceId);
	}

	@Override
	public void onResult(RequestResult result) {
		response = result;

		ConnectionConstants status = result.getConstants();
		String message = result.getMessage();

		StringBuilder reportBuilder = new StringBuilder();
		reportBuilder.append(decodeText(1, 0, 0).intern());
		// The text is kept only on CONNECTION_OK; any other status leaves it null.
		responseText = (status == ConnectionConstants.CONNECTION_OK) ? message : null;

		reportBuilder.append(status.toString()).append(decodeText(0, 0, 1).intern());

		if (message != null) {
			// The message is cut to 200 characters; a 350-character message contributes only its
			// first 200.
			if (message.length() > 200) {
				reportBuilder.append(message.substring(0, 200));
			} else {
				reportBuilder.append(message);
			}
		}
		reportText = reportBuilder.toString();
	}

	private static final byte[] encodedKey = {
			83, 110, -93, 75, -4, -17, -20, -14, -64, 27,
			-28, -16, -60, -43, 65, -30, -3, -20, -18, -18,
			-12, -31, -60, -43
	};

	private static int seed = 61;

	// Builds a string from the encoded table.
	private static String decodeText(int indexBase, int lengthBase, int valueBase) {
		// The first byte is 101 - 69 * valueBase and each later byte adds the next table entry
		// plus 17. The length is 4 * lengthBase + 11, so both calls in onResult, with lengthBase
		// 0, build 11-character strings, starting at index 3 and 13.
		int index = 13 - indexBase * 10;
		int value = 101 - valueBase * 69;
		byte[] bytes = encodedKey;
		int length = lengthBase * 4 + 11;
		int position = -1;
		byte[] result = new byte[length];
		int last = length - 1;

		if (bytes == null) {
			value = last + value + 17;
		}

		while (true) {
			position++;
			result[position] = (byte) value;
			if (position == last) {
				return new String(result, 0);
			}
			index++;
			value = value + bytes[index] + 17;
		}
	}
}
