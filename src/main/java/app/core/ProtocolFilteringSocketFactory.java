package app.core;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Apache HttpClient factory whose sockets come from the default factory and are wrapped. The
 * parent is built with a null key store.
 */
public final class ProtocolFilteringSocketFactory extends SSLSocketFactory {

  private final SSLSocketFactory delegate;

  @SuppressWarnings("deprecation")
  public ProtocolFilteringSocketFactory()
      throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
    super((KeyStore) null);
    delegate = SSLSocketFactory.getSocketFactory();
  }

  private static Socket wrapSocket(final Socket socket) {
    // Already-wrapped sockets are returned as they are, so wrappers never stack. Non-SSL sockets
    // pass through unchanged.
    return (socket instanceof SSLSocket) && !(socket instanceof ProtocolFilteringSocket) ?
        new ProtocolFilteringSocket((SSLSocket) socket) : socket;
  }

  @Override
  public Socket createSocket() throws IOException {
    return wrapSocket(delegate.createSocket());
  }

  @Override
  public Socket createSocket(
      final Socket socket, final String host, final int port, final boolean autoClose)
      throws IOException {
    return wrapSocket(delegate.createSocket(socket, host, port, autoClose));
  }

  @Override
  public void setHostnameVerifier(final X509HostnameVerifier hostnameVerifier) {
    super.setHostnameVerifier(hostnameVerifier);
    // Set on both this factory and the delegate, because the delegate creates the sockets.
    delegate.setHostnameVerifier(hostnameVerifier);
  }
}
