package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketInputStream extends InputStream {

	private final SocketChannel channel;
	private final Selector selector;

	public SocketInputStream(SocketChannel socketChannel) throws IOException {
		if (socketChannel == null)
			throw new NullPointerException();

		this.channel = socketChannel;

		selector = Selector.open();
		this.channel.register(this.selector, SelectionKey.OP_READ);
	}

	@Override
	public synchronized void close() throws IOException {
		selector.close();
	}

	@Override
	public synchronized int read() throws IOException {
		byte b[] = new byte[1];
		if (read(b, 0, 1) != -1) {
			int val = b[0];
			if (val < 0)
				val += 256;
			return val;
		}
		return -1;
	}

	@Override
	public synchronized int read(byte b[], int offset, int len)
			throws IOException {
		selector.select();
		return channel.read(ByteBuffer.wrap(b, offset, len));
	}
}
