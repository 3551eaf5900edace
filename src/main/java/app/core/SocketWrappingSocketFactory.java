package app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL socket factory that wraps the sockets of the default factory in
 * {@link ProtocolFilteringSocket} instances.
 */
public class SocketWrappingSocketFactory extends SSLSocketFactory {

    /**
     * Default SSL socket factory.
     */
    private final SSLSocketFactory delegate;

    /**
     * Creates a new {@link SocketWrappingSocketFactory} instance.
     */
    public SocketWrappingSocketFactory() {
        // Captures the process-wide default factory at construction time.
        delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    /**
     * Wraps the supplied socket.
     *
     * @param socket The {@link Socket} instance.
     *
     * @return If supplied socket is an instance of {@link SSLSocket} and not yet wrapped, returns a
     * {@link ProtocolFilteringSocket} instance, otherwise returns the supplied socket.
     */
    private static Socket wrapSocket(final Socket socket) {
        // Only SSL sockets that are not yet wrapped get a new wrapper; all other sockets pass
        // through unchanged.
        return (socket instanceof SSLSocket) && !(socket instanceof ProtocolFilteringSocket) ?
                new ProtocolFilteringSocket((SSLSocket) socket) : socket;
    }

    /**
     * Every createSocket overload routes through wrapSocket; a new overload must do the same or
     * its sockets skip protocol filtering.
     */
    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return wrapSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(
            final String host, final int port, final InetAddress localHost, final int localPort)
            throws IOException {
        return wrapSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return wrapSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port, final InetAddress localHost,
                               final int localPort) throws IOException {
        return wrapSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    /**
     * Layers SSL over the existing socket s, passing autoClose through to the delegate.
     */
    @Override
    public Socket createSocket(
            final Socket s, final String host, final int port, final boolean autoClose)
            throws IOException {
        return wrapSocket(delegate.createSocket(s, host, port, autoClose));
    }

    /**
     * Cipher suites come straight from the delegate; only protocols are filtered.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

}
