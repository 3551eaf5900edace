package app.core;

import com.dorrarex.components.webfilter.ConnectionClosedException;
import com.dorrarex.components.webfilter.Request;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

class ProxyConnectionHandler implements Runnable {
	private static final byte[] stringTable = { 82, -121, 38, 29, -15, -3, 1, 30,
			-5, 0, -6, 14, -23, 1, -7, 17, -49, -36, -8, 81, -73, -12, -9, 4, 7,
			87, -60, -47, -2, -9, 12, -12, -9, 68, -42, -40, 6, 8, 40, 23, -87,
			12, -22, 1, 66, -60, -15, 4, -2, 46, 24, -39, -32, -22, 12, 40, 23,
			-58, -17, -2, 53, 9, -22, 0, 13, -49, -36, -10, 83, -21, -1, -4,
			-3, 14, -20, -4, -11, 4, -8, -5, 5, -1, 13, -42, -9, -10, 71, -60,
			-47, -2, -3, 6, -1, -20, 8, -9, -2, 49, 23, -70, -12, -6, -7, 11,
			88, -3, -45, 1, -7, 17, -49, -36, -8, 81, -73, -12, -9, 4, 7, -15,
			-3, 1, 30, -5, 0, -6, 14, -21, -1, -3, 13, -50, 1, 62, -60, -47,
			-2, -9, 12, -12, -9, 68, -42, -40, 6, 8, 40, 23, -8, -81, 53, 24,
			-39, -32, -22, 12, 40, 23, -58, -17, -2, 53, 9, -22, 0, 13, -49,
			-36, -10, 83, -21, -1, -4, -3, 14, -20, -4, -11, 4, -8, -5, 5, -1,
			13, -42, -9, -10, 71, -60, -47, -2, -3, 6, -1, -20, 8, -9, -2, 49,
			23, -70, -12, -6, -7, 11, 88, -3 };
	private static int salt = 208;

	private final ProxyEndpoint resolver;
	private final InetSocketAddress upstreamAddress;
	private final SocketChannel clientChannel;
	private final ExecutorService executor;

	ProxyConnectionHandler(SocketChannel clientSocketChannel,
			ProxyEndpoint resolver, ExecutorService executor) {

		this.clientChannel = clientSocketChannel;
		this.resolver = resolver;
		this.executor = executor;
		this.upstreamAddress = resolver.getAddress();
	}

	private void handleRequest(Request request, StreamPair client) throws IOException {
		SocketChannel channel = null;
		SocketInputStream inputStream = null;
		SocketOutputStream outputStream = null;

		try {
			channel = openChannel(request);
			inputStream = new SocketInputStream(channel);
			outputStream = new SocketOutputStream(channel);

			if (request.getMethod() == Request.Method.CONNECT) {
				StreamPipe.pipe(request, client,
						new StreamPair(inputStream, outputStream), executor);
			} else {
				RequestProcessor.processRequest(request, client,
						new StreamPair(inputStream, outputStream));
			}
		} catch (ConnectionClosedException e) {
		} catch (UnknownHostException e) {
			OutputStream output = client.getOutput();
			byte b = stringTable[9];
			output.write(decodeString(b, b, stringTable[6])
					.intern().getBytes(Charset.defaultCharset()));
		} catch (IOException e) {
			throw e;
		} catch (Throwable t) {
		} finally {
			IoUtils2.closeQuietly(outputStream);
			IoUtils2.closeQuietly((Closeable) inputStream);
			IoUtils2.closeQuietly(channel);
		}
	}

	// Decodes a string from stringTable.
	private static String decodeString(int valueSeed, int offsetSeed, int lengthSeed) {
		int offset = offsetSeed * 115 + 4;
		byte[] table = stringTable;
		int value = valueSeed * 4 + 72;
		int length = lengthSeed * 27 + 89;
		int index = 0;
		byte[] result = new byte[length];
		int last = length - 1;
		if (table == null) {
			offset++;
			value = last + -value - 3;
		}
		while (true) {
			result[index] = (byte) value;
			if (index++ == last)
				return new String(result, 0);
			byte b = table[offset];
			offset++;
			value = value + -b - 3;
		}
	}

	private SocketChannel openChannel(Request request) throws IOException {

		SocketChannel channel = null;
		ProxyUrl url = request.getUrl();
		InetSocketAddress addr = resolver.getAddress();
		if (addr == null) {
			addr = new InetSocketAddress(InetAddress.getByName(url.getHost()),
					url.getPort());
		}

		channel = SocketChannel.open(addr);

		channel.configureBlocking(false);
		channel.socket().setKeepAlive(true);
		channel.socket().setTcpNoDelay(true);

		return channel;
	}

	private void dispatch(Request request, StreamPair client) throws IOException {

		ProxyUrl url = request.getUrl();
		// Scheme type 5 is served straight from the local file system.
		if (url.getSchemeType() == 5)
			serveFile(url, client.getOutput());
		else
			handleRequest(request, client);
	}

	private void serveFile(ProxyUrl url, OutputStream output) throws IOException {

		String path = url.getTarget();
		File file = new File(path);
		FileInputStream input = null;

		if (file.exists()) {
			try {
				input = new FileInputStream(file);
				String mimeType = URLConnection
						.guessContentTypeFromStream(input);
				if (mimeType != null)
					output.write(String
							.format(decodeString(stringTable[9], stringTable[6],
									stringTable[9]).intern(), mimeType)
							.getBytes(Charset.defaultCharset()));
				IoUtils2.copy(input, output);

			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
			} finally {
				if (input != null)
					input.close();
			}
		}
	}

	@Override
	public void run() {
		SocketInputStream clientIn = null;
		SocketOutputStream clientOut = null;

		try {
			clientChannel.configureBlocking(false);
			clientChannel.socket().setKeepAlive(true);

			clientIn = new SocketInputStream(clientChannel);
			clientOut = new SocketOutputStream(clientChannel);

			Request request;
			do {
				request = new Request(clientIn, upstreamAddress != null);

				if (resolver.handle(request, clientOut) == 1)
					break;

				this.dispatch(request, new StreamPair(clientIn, clientOut));

			} while (request.isKeepAlive());

		} catch (ConnectionClosedException e) {
		} catch (Exception e) {
		} finally {
			IoUtils2.closeQuietly((Closeable) clientIn);
			IoUtils2.closeQuietly(clientOut);
			IoUtils2.closeQuietly(clientChannel);
		}
	}
}
