package app.core;

import android.content.Context;

import com.dorrarex.components.urlchecker.UrlInfo;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.certificatechecker.CertificateCheckResult;
import com.norsavia.certificatechecker.CertificateCheckService;
import com.norsavia.certificatechecker.CertificateCheckVerdict;
import com.norsavia.dnschecker.DnsCheckResult;
import com.norsavia.dnschecker.DnsCheckVerdict;
import com.norsavia.dnschecker.impl.DnsCheckerImpl;
import com.norsavia.secureconnection.ConnectionMode;
import com.norsavia.secureconnection.UntrustedCertificateException;
import com.norsavia.secureconnection.UntrustedDnsException;
import com.norsavia.secureconnection.UntrustedUrlReputationException;
import com.norsavia.urlchecker.UrlCheckService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Class for checking links to ensure that that they are safe to follow
 */
public final class ConnectionGuard {

  /**
   * Interface for cloud URL reputation service
   */
  private final UrlCheckService urlCheckService;

  /**
   * Interface for cloud certificate checker service
   */
  private final CertificateCheckService certificateCheckService;

  /**
   * Interface for cloud DNS checker service
   */
  private final DnsCheckerImpl dnsChecker;

  /**
   * Collection of trusted host names
   */
  private final Collection<String> trustedHosts;

  /**
   * Table read by decodeString: each entry after the starting point adjusts the previous
   * character. Some entries are also read directly as numeric arguments by the callers below, so
   * editing any entry changes both the decoded text and those arguments.
   */
  private static final byte[] encodedTable = {
    103,  117,  11,  -56,  26,  6,  3,  -4,  1,  0,  4,  3,  -14,  0,  -67,  81,  3,  -2,  6,  -4,  -11,  13,  -2,  -49,  -25,  8,  -1,  79,  -75,  6,  -11,  86,  -1,  -13,  -68,  8,  66,  13,  1,  -3,  4,  -75,  -6,  80,  0,  -1,  14,  -87,  11,  6,  -50,  68,  6,  -2,  -1,  9,  -74,  87,  -16,  14,  -13,  6,  -5,  18,  -57,  -25,  54,  26,  -2,  4,  2,  9,  -8,  26,  7,  -1,  4,  -1,  2,  -14,  0,  38,  -2,  -1,  9,  -74,  68,  3,  14,  3,  -10,  -2,  4,  -5,  -1,  20,  -14,  -68,  71,  10,  4,  -81,  41,  13,  1,  -3,  4,  -50,  84,  -9,  12,  -14,  -68,  71,  -4,  9,  4,  -6,  0,  -55,  -11,  87,  -16,  14,  -13,  6,  -5,  18,  -57,  -25,  6,  79,  8,  -53,  -25,  30,  -5,  -40,  38,  -2,  -1,  9,  -23,  19,  14,  5,  -12,  -5,  3,  -42,  -25,  0,  4,  -67,  86,  -2,  -5,  11,  6,  -50,  68,  6,  -2,  -1,  9,  -74,  87,  -16,  14,  -13,  6,  -5,  18,  -57,  -25,  54,  26,  7,  -1,  4,  -1,  2,  -14,  0,  6,  -2,  -1,  9,  -38,  43,  6,  -56,  -25,  6,  79,  -70,  -11,  54,  -2,  -5,  -29,  58,  -1,  16,  -43,  40,  5,  2,  -75,  2,  18,  -25,  6,  79,  13,  1,  -3,  4,  35,  14,  3,  -10,  -2,  4,  -5,  -1,  20,  -14,  -33,  38,  -2,  -1,  9,  -23,  19,  14,  5,  -12,  -5,  3,  -42,  -25,  11,  6,  -50,  68,  6,  -2,  -1,  9,  -74,  87,  -16,  14,  -13,  6,  -5,  18,  -57,  -25,  26,  -2,  4,  2,  9,  -8,  -77,  87,  -16,  14,  -13,  6,  -5,  18,  -57,  -25,  74,  11,  -82,  83,  -12,  -3,  3,  6,  -6,  2,  11,  -6,  -42,  -25,  38,  -2,  -1,  9,  -74,  54,  -2,  -5,  -43,  83,  -12,  12,  6,  0,  -18,  20,  -10,  7,  0,  -77,  71,  -4,  9,  4,  -6,  0,  -55,  -11,  74,  6,  -7,  10,  -52,  -25,  6,  79,  31,  4,  -1,  2,  -14,  0,  -67,  74,  8,  -79,  77,  -2,  11,  2,  -83,  68,  -1,  14,  -70,  78,  -83,  67,  4,  -68,  70,  9,  4,  5,  6,  -88,  71,  10,  4,  -81,  87,  -16,  14,  -13,  6,  -5,  18,  -83,  28,  -2,  0,  -6,  -70,  68,  13,  0,  1,  -8,  -1,  18,  -10,  7,  0,  -77,  78,  3,  -10,  2,  -42,  -25,  11,  6,  -50,  68,  6,  -2,  -1,  9,  -74,  71,  -4,  9,  4,  -6,  0
  };

  /**
   * Not final. Call sites mask it or add to it to form table offsets, so changing it shifts every
   * string built from it.
   */
  private static int decodeOffset = 211;

  private static final String logTag = ConnectionGuard.class.getSimpleName();

  /**
   * Logging hook; messages are discarded.
   *
   * @param message Message to log.
   */
  public static void log(final String message) {
  }

  /**
   * Creates a new {@link ConnectionGuard} instance.
   *
   * @param context Application context.
   */
  public ConnectionGuard(final Context context) throws SdkLicenseViolationException {
    // Only the URL reputation service takes the context. The trusted host set starts empty, so
    // until hosts are added, resolution goes through the cloud DNS verdict.
    urlCheckService = new UrlCheckService(context);
    certificateCheckService = new CertificateCheckService();
    dnsChecker = new DnsCheckerImpl();

    trustedHosts = new HashSet<String>(0);
  }

  /**
   * Checks whether the URL reputation is secure.
   *
   * @param url URL.
   *
   * @throws com.norsavia.secureconnection.UntrustedUrlReputationException
   *         Thrown when URL is marked as unsafe.
   */
  private void checkUrl(final String url) throws UntrustedUrlReputationException {
    // Only verdict 2 rejects the URL; every other verdict passes.
    UrlInfo urlInfo = urlCheckService.checkUrl(url);

    log(decodeString(decodeOffset & 0x3AE, encodedTable[95], encodedTable[218]) + urlInfo.mVerdict );
    if (urlInfo.mVerdict == 2) {
      throw new UntrustedUrlReputationException(
        String.format(
          decodeString(0x11D, encodedTable[81], encodedTable[203] -1),
          decodeString(decodeOffset & 0x3BE, encodedTable[74], 45)
        )
      );
    }
  }

  /**
   * Decodes a string from {@link #encodedTable}.
   */
  private static String decodeString(final int tableOffset, final int firstChar, final int lengthKey) {
      // The output length is 52 minus lengthKey. A lengthKey of 52 fails at the first write, and
      // anything above 52 fails to allocate. For example, lengthKey 40 gives 12 bytes. Reading
      // starts at tableOffset + 5, so tableOffset 10 with 3 bytes reads entries 15 and 16.
      int length = 52 - lengthKey;
      int table_i = tableOffset + 4;
      int i = 0;
      int j = 105 - firstChar;
      byte[] table = encodedTable;
      byte[] buf = new byte[length];
      int last = length - 1;

      if (table == null) {
          j = last + table_i - 1;
      }

      while (true) {
          buf[i] = (byte) j;
          if (i == last) {
              // Each byte becomes a char with a zero high byte, giving values 0 to 255. Interning
              // makes equal results share one instance.
              return new String(buf, 0).intern();
          }
          table_i++;
          i++;
          // One is subtracted from every entry, so an entry of 1 repeats the previous character.
          j = j + table[table_i] - 1;
      }
  }

  /**
   * Checks whether URL and DNS are secure.  The method first verifies that the supplied URL scheme
   * is supported, resolves IP addresses and verifies whether DNS is secure, then calls {@link
   * #checkUrl} and {@link CertificateCheckService#checkCertificate} to check whether URL is secure.
   *
   * @param scheme Scheme (protocol) name.
   * @param uriString URI in string representation (e.g. http://example.com/).
   * @param rejectUntrustedDns Reject partially trusted and untrusted DNS records.
   *
   * @return List of trusted IP addresses for the supplied URL.
   *
   * @throws java.io.IOException
   *         Thrown if URL is invalid, DNS is not verified and there are no trusted IPs for the
   *         supplied URL.
   *
   * @see CertificateCheckService#checkCertificate
   * @see UrlCheckService#checkUrl
   */
  private List<String> resolveAndVerify(final String scheme,
                                        final String uriString, final boolean rejectUntrustedDns)
      throws IOException {
    // Runs before any network lookup. It throws the unchecked IllegalArgumentException, not an
    // IOException.
    if (!isSupportedScheme(scheme)) {
      throw new IllegalArgumentException(
        String.format(
          decodeString(encodedTable[26], encodedTable[95], encodedTable[74]), scheme
        )
      );
    }

    // DNS runs first, then reputation, then the certificate check. The first failure throws and
    // skips the rest, so IPs are returned only after all three pass.
    List<String> trustedIpList = resolveTrustedIps(uriString, rejectUntrustedDns);

    checkUrl( uriString );
    checkCertificate( uriString );

    return trustedIpList;
  }

  private List<String> resolveTrustedIps(final String uriString,
                                         final boolean rejectUntrustedDns) throws UntrustedDnsException, MalformedURLException, UnknownHostException {
    // Parsing the URL here throws MalformedURLException before any DNS work. The message is still
    // built even though log discards it.
    log( String.format(decodeString(179, encodedTable[5], encodedTable[95] + 1), uriString, new URL(uriString).getHost()) );

    // Check that DNS is secure
    if (hasTrustedHosts()) {
      // With trusted hosts set, the cloud verdict is skipped and rejectUntrustedDns has no effect.
      // An empty match is rejected.
      List<String> trustedIpList = dnsChecker.matchAddresses(uriString, trustedHosts);

      if (trustedIpList.size() == 0) {
          throw new UntrustedDnsException(decodeString(152, encodedTable[81] -1, 24));
      }

      return trustedIpList;
    } else {
      // Only the cloud path validates the URL through UrlUtils.
      URL url = UrlUtils.toValidatedUrl(uriString);

      List<InetAddress> addresses = DnsCheckerImpl.resolveAddresses(url.getHost());
      DnsCheckResult result = dnsChecker.checkAddresses(url, addresses);

      DnsCheckVerdict verdict = result.getVerdict();
      List<String> trustedIpList;
      // Unknown and CloudUnreachable always reject. Partial and Untrusted reject only when
      // rejectUntrustedDns is set; otherwise their trusted subset is used.
      switch (verdict) {
        case Trusted:
          trustedIpList = result.getTrustedIpList();
          break;
        case Unknown:
          throw new UntrustedDnsException(decodeString(encodedTable[189], encodedTable[81] -1, encodedTable[4]));
        case CloudUnreachable:
          throw new UntrustedDnsException(decodeString(385, encodedTable[81] -1, encodedTable[81] -2));
        case Partial:
        case Untrusted:
          if (rejectUntrustedDns) {
            throw new UntrustedDnsException(decodeString(237, 37, -encodedTable[228]) + verdict.toString());
          }
          trustedIpList = result.getTrustedIpList();
          break;
        default:
            // Any verdict not listed above is rejected as an argument error.
            throw new IllegalArgumentException(decodeString(44 | decodeOffset, encodedTable[95], encodedTable[218]) + verdict);
      }

      // Even a Trusted verdict fails when no IP remains. This raises IllegalArgumentException
      // rather than UntrustedDnsException.
      if (trustedIpList == null || trustedIpList.isEmpty()) {
        throw new IllegalArgumentException(decodeString(0x141, encodedTable[95] + 1, encodedTable[55]) + verdict);
      }

      return trustedIpList;
    }
  }

  /**
   * Checks certificate of a specified URI to make sure it is secure.
   *
   * @param uriString URI.
   *
   * @throws UntrustedCertificateException Thrown if the certificate is untrusted or cannot be
   *         checked.
   */
  private void checkCertificate(final String uriString) throws IOException {
    try {
      CertificateCheckResult result = certificateCheckService.checkCertificate(uriString);
      log(
        decodeString(decodeOffset + 2, encodedTable[81], encodedTable[368] - 1)
            + result.toString()
      );

      // Only the Untrusted verdict rejects; every other certificate verdict passes.
      if (result.getVerdict() == CertificateCheckVerdict.Untrusted) {
        throw new UntrustedCertificateException(
          String.format(
            decodeString(encodedTable[336] - 1, encodedTable[81], encodedTable[9]), decodeString(encodedTable[51], encodedTable[95], encodedTable[189])
          )
        );
      }
    } catch (CertificateException e){
      // Wrapped so callers see certificate failures as a single exception type.
      throw new UntrustedCertificateException(e);
    }
  }

  /**
   * Attempts to connect to the specified host using the given port.  The method creates a new
   * unconnected socket, and closes it after trying to connect.
   *
   * @param host Remote host.
   * @param port Remote port.  If set to -1 the method assumes that the port is equal to 443.
   * @param proxy Proxy to use for connecting, or {@code null} to connect directly.
   *
   * @return True if connection was successfully established, otherwise false.
   */
  private boolean canConnect(final String host, int port, final Proxy proxy) {
    // Port -1 maps to 443. The host name is resolved here, and an out-of-range port throws
    // IllegalArgumentException, which the IOException handler below does not catch.
    InetSocketAddress socketAddress = new InetSocketAddress(host, port != -1 ? port : 443);
    boolean canConnect;

    // A null proxy means a direct connection.
    Socket socket = proxy == null ? new Socket() : new Socket(proxy);
    try {
      // No timeout is given, so each attempt blocks until the connection succeeds or the system
      // gives up.
      socket.connect(socketAddress);
      canConnect = true;
    } catch (IOException e) {
      canConnect = false;
    } finally {
      // Closed in finally, so a failed attempt does not leave the socket open.
      StreamUtils.closeQuietly(socket);
    }

    return canConnect;
  }

  /**
   * Verifies whether the specified URI scheme is supported.  Scheme name case is ignored.
   * @param protocol Schme name.
   *
   * @return True if scheme is supported, otherwise false.
   */
  public static boolean isSupportedScheme(final String protocol) {
      // Case-insensitive match against one decoded scheme name. A null protocol returns false.
      return decodeString( decodeOffset - 2, encodedTable[8], encodedTable[8] | 46).equalsIgnoreCase( protocol );
  }

  /**
   * Decides which branch resolveTrustedIps takes.
   */
  boolean hasTrustedHosts() {
    return trustedHosts.size() > 0;
  }

  /**
   * Tries to connect to a host using IP addresses from the supplied list of IP addresses, when
   * connection is successfully established the method immediately stops trying to connect to the
   * rest IP addresses and returns the current IP address.
   *
   * @param ipAddresses List of IP addresses.
   * @param connectionMode Connection mode.
   * @param proxy Proxy to use for connecting, or {@code null} to connect directly.
   *
   * @return Connectable IP address from the given list or {@code null} if none of the IP addresses
   *         are connectable.
   *
   * @throws IllegalArgumentException Thrown if unsupported connection mode is supplied.
   *
   * @see ConnectionMode
   */
  public String selectConnectableIp(List<String> ipAddresses, int port,
                                    ConnectionMode connectionMode, Proxy proxy) {
    // A null or empty list returns null without trying any connection.
    if (ipAddresses == null || ipAddresses.isEmpty()) {
      return null;
    }

    String connectableIp = null;

    // Returns the first address without probing it.
    if (connectionMode == ConnectionMode.FirstIpOnly) {
      connectableIp = ipAddresses.get(0);
    } else if (connectionMode == ConnectionMode.AllIps) {
      // A single address is returned without probing, even in AllIps mode.
      if (ipAddresses.size() == 1) {
        connectableIp = ipAddresses.get(0);
      } else {
        int i = 0;

        // Probes in list order and stops at the first success. Each probe is a blocking connect,
        // and the result is null when all of them fail.
        while (i < ipAddresses.size()) {
          connectableIp = ipAddresses.get(i);
          boolean connected = canConnect(connectableIp, port, proxy);

          log(decodeString(127, encodedTable[9], encodedTable[9] | 48) + connectableIp +
                decodeString(0x10F, encodedTable[276] -1, encodedTable[81] -1) + connected);

          if (connected) {
            break;
          }

          connectableIp = null;
          i++;
        }
      }
    } else {
      // Any other mode, including null, throws.
      throw new IllegalArgumentException(
        decodeString(0x16B, encodedTable[63], -encodedTable[200]) + connectionMode
      );
    }

    return connectableIp;
  }

  /**
   * Resolves the specified URI to IP and makes sure that it is secure.
   *
   * @param uri URI.
   * @param rejectUntrustedDns Reject partially trusted and untrusted DNS records.
   *
   * @return Trusted IP addresses for the supplied URL.
   *
   * @throws IllegalArgumentException Thrown if supplied URI is invalid.
   * @throws java.io.IOException Thrown if verification of URL or DNS fails.
   *
   * @see #resolveAndVerify
   */
  public List<String> resolveUri(final URI uri, boolean rejectUntrustedDns)
      throws IOException {
    // A URI without a scheme yields a null scheme, which isSupportedScheme rejects with
    // IllegalArgumentException.
    List<String> trustedHosts = resolveAndVerify(uri.getScheme(), uri.toString(), rejectUntrustedDns);

    return trustedHosts;
  }

  /**
   * @param url URL.
   *
   * @see #resolveUri
   */
  public List<String> resolveUrl(final URL url, boolean rejectUntrustedDns)
      throws IOException {
    List<String> trustedHosts = resolveAndVerify(url.getProtocol(), url.toString(), rejectUntrustedDns);

    return trustedHosts;
  }

  /**
   * Clears list of trusted hosts.
   */
  public void clearTrustedHosts() {
    trustedHosts.clear();
  }

  /**
   * Adds supplied host to the list of trusted hosts.  If this list is empty, the cloud DNS service
   * will be used.
   *
   * @param host Host name.
   */
  public void addTrustedHost(final String host) {
    // The set ignores duplicates and accepts null.
    trustedHosts.add( host );
  }

  /**
   * Clears list of trusted hosts and adds all hosts from the given collection to this list.  If
   * supplied collection is empty, the cloud DNS service will be used.
   *
   * @param hosts collection (e.g. list or set) of hosts.
   *
   * @see #addTrustedHost
   */
  public void setTrustedHosts(final Collection<String> hosts ) {
    // The set is cleared before copying. If hosts is null, addAll throws and the set is left
    // empty, so the cloud DNS path applies.
    clearTrustedHosts();
      trustedHosts.addAll( hosts );
  }
}
