package app.core;

import com.dorrarex.components.webfilter.ConnectionClosedException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketOutputStream extends OutputStream {

	private final SocketChannel channel;
	private final Selector selector;

	public SocketOutputStream(SocketChannel socketChannel) throws IOException {
		if (socketChannel == null)
			throw new NullPointerException();

		this.channel = socketChannel;

		this.selector = Selector.open();
		this.channel.register(this.selector, SelectionKey.OP_WRITE);
	}

	@Override
	public synchronized void close() throws IOException {
		selector.close();
	}

	@Override
	public synchronized void write(int b) throws IOException {
		write(new byte[] { (byte) (b & 0xFF) });
	}

	@Override
	public synchronized void write(byte b[], int offset, int len)
			throws IOException {
		selector.select();

		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(b, offset, len);
			int total = 0;
			while (total < len)
				total += channel.write(byteBuffer);
		} catch (SocketException e) {
			throw new ConnectionClosedException();
		}
	}
}
