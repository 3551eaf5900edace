/*
 * Bundles one input stream with one output stream so both can be passed around as one value.
 */
package app.core;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamPair {
	private final InputStream input;
	private final OutputStream output;

	public StreamPair(InputStream input, OutputStream output) {
		// Both streams are required; either being null throws NullPointerException at
		// construction.
		if (input == null || output == null) {
			throw new NullPointerException();
		}
		this.input = input;
		this.output = output;
	}

	public OutputStream getOutput() {
		return output;
	}

	public InputStream getInput() {
		return input;
	}
}
