package app.core;

import com.norsavia.antivirus.impl.AvObjectScanner;
import com.norsavia.pipes.Pipe;

import java.io.IOException;
import java.io.InputStream;

public class PipeWriteTask extends AvObjectScanner.FeedTask {
	final Pipe pipe;
	final InputStream stream;
	final AvObjectScanner scanner;

	public PipeWriteTask(final AvObjectScanner avObjectScanner, final Pipe pipe, final InputStream inputStream) {
		// The base type is an inner class of AvObjectScanner, so it needs this qualified super
		// call.
		avObjectScanner.super();
		scanner = avObjectScanner;
		this.pipe = pipe;
		stream = inputStream;
	}

	@Override
	public void run() {
		try {
			// An IOException is stored in the inherited field error, because run cannot throw checked
			// exceptions. Unchecked exceptions still propagate.
			pipe.writeFrom(stream);
		} catch (final IOException e) {
			error = e;
		}
	}

}
