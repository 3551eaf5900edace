/*
 * Relays data between two stream pairs once a request is known. pipe either forwards the request
 * to targetPair or writes a fixed reply to pair. It then copies targetPair's input to pair's
 * output on the executor while copying pair's input to targetPair's output on the calling thread.
 */
package app.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

final class StreamPipe {
	static void pipe(Request request, StreamPair pair, StreamPair targetPair, ExecutorService executor) throws IOException {
		if (request.shouldForward())
			request.writeTo(targetPair.getOutput());
		else {
			OutputStream output = pair.getOutput();
			// The same table byte serves as all three decode arguments.
			byte start = stringTable[20];
			output.write(decodeString(start, start, start).intern().getBytes(Charset.defaultCharset()));
		}
		// This copy must be scheduled before the blocking run below, or nothing would flow from
		// targetPair until the other direction ended.
		executor.execute(new StreamCopier(targetPair.getInput(), pair.getOutput()));
		new StreamCopier(pair.getInput(), targetPair.getOutput()).run();
	}

	private static final byte[] stringTable = new byte[] {36, -97, 91, 81, 21, 9, 5, -24, 11, 6, 12, -8, 27,
			7, 9, -7, 44, 53, 8, 9, 0, 7, 26, -2, 15, 8, -69, 78, 23, 10, -10, 10, 19, 6, 19, -2, 6, 8, -78, 6, 12, 6};

	private static int decodeKey = 217;

	// Decodes an obfuscated string from the string table.
	private static String decodeString(int start, int length, int base) {
		// Builds length * 3 + 39 bytes. The first is base * 2 + 72, and each next one adds the
		// table value, starting at start * 3 + 4, minus 9.
		int pos = 0;
		int index = start * 3 + 4;
		byte[] table = stringTable;
		int size = length * 3 + 39;
		int value = base * 2 + 72;
		byte[] buf = new byte[size];
		if (table == null) {
			int previous = index;
			index++;
			value = previous + size - 9;
		}
		while (true) {
			buf[pos++] = (byte) value;
			if (pos == size) {
				return new String(buf, 0);
			}
			byte delta = table[index];
			index++;
			value = value + delta - 9;
		}
	}
}
