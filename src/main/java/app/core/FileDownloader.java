/*
 * Downloads a URL to a local file over HttpURLConnection with caching turned off, and provides a
 * plain GregorianCalendar factory. UrlUtils.downloadToFile does the copying. When it returns
 * false, an IOException is thrown whose message is a decodeString result followed by the target's
 * absolute path.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.GregorianCalendar;

public final class FileDownloader {
	private static final byte[] encodedMessage = {28, 24, -5, 61, 25, 6, 1, -9, -3, -70, 82, -7, -81, 81, -20, 19, -19, -71};
	private static int xorSeed = 40;

	public static void download(final URL url, final File file) throws IOException {
		final HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
		InputStream inputStream = null;
		try {
			httpURLConnection.setDefaultUseCaches(false);
			httpURLConnection.setUseCaches(false);
			// Assigning inputStream inside the call lets the finally block close it even if
			// downloadToFile throws. If getInputStream itself throws, inputStream stays null and
			// only disconnect runs.
			if (!UrlUtils.downloadToFile(inputStream = httpURLConnection.getInputStream(), file, null)) {
				final byte value = encodedMessage[6];
				throw new IOException(decodeString(value - 1, value - 1, value - 1).intern() + file.getAbsolutePath());
			}
		}
		finally {
			if (inputStream != null) {
				inputStream.close();
			}
			// Runs on every path, after the stream is closed.
			httpURLConnection.disconnect();
		}
	}
	
	public static GregorianCalendar createCalendar() {
		// A new GregorianCalendar holds the current time in the default time zone and locale.
		return new GregorianCalendar();
	}

	// Decodes an obfuscated string from the byte table.
	private static String decodeString(final int offsetSeed, final int lengthSeed, final int valueSeed) {
		// Length is 15-lengthSeed*4. The first byte is valueSeed*4+70, and each later byte adds
		// table[index]+2, reading from index 4-offsetSeed*2 upward.
		int index = 3 - offsetSeed * 2;
		final byte[] table = FileDownloader.encodedMessage;
		int value = valueSeed * 4 + 70;
		final int length = 15 - lengthSeed * 4;
		int position = 0;
		final byte[] result = new byte[length];
		final int last = length - 1;
		if (table == null) {
			value = value + index + 2;
		}
		while (true) {
			result[position] = (byte)value;
			if (position++ == last) {
				break;
			}
			index++;
			value = value + table[index] + 2;
		}
		return new String(result, 0);
	}
}
