/*
 * Checks the TLS certificate chain of an HTTPS URL with native verification code and returns a
 * CheckResult. checkUrl or checkHttps validates the URL, then either asks native code to check the
 * host directly or opens a connection itself. That connection uses this checker's own trust
 * manager and hostname verifier, and its DER-encoded chain and resolved IP are copied into fields
 * and passed to the native check. Those fields are shared between steps, so a fetch must finish
 * before the native call reads them. An optional listener is told each result.
 */
package com.dorrarex.components.certificatechecker;

import android.os.Build;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.IOException;
import java.io.InvalidClassException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.core.CheckResultListener;
import app.core.CheckingTrustManager;
import app.core.PermissiveHostnameVerifier;
import app.core.UrlUtils;

public class CertificateChecker
{
    private static final String TAG;
    /**
     * IP text of the last fetched host, set only after a successful connect, so a failed connect
     * leaves the previous value.
     */
    private String resolvedAddress;
    /**
     * DER bytes of each server certificate from the last fetch, in the order the connection
     * reported them; overwritten on every check without locking.
     */
    private byte[][] encodedCertificates;
    /**
     * Connect timeout in milliseconds; the default 0 means HttpsURLConnection waits with no limit.
     */
    private int connectTimeout;
    /**
     * May be null; every notification checks for that first.
     */
    private final CheckResultListener listener;
    // Table from which the class's strings are decoded
    private static final byte[] ENCODED = new byte[]{115, -94, 27, -73, 29, 10, 5, -5, 1, -66, 86, -3, -77, 75, 7, -3, 13, -82, 53, 2, -5, -7, 46, 1, 8, -13, 21, -2, -82, 72, 11, 5, -80, 14, 2, -2, 5, -55, -9, 2, 39, 10, -19, 13, -1, -3, -66, 55, -1, -4, -16, -24, 81, 1, 0, 15, -87, 42, 14, 2, -2, 5, -49, 82, 4, -1, 7, -3, -10, 14, -1, -74, 75, 12, -81, 85, 4, -3, 2, 1, 5, 4, -13, 1, 14, 2, -2, 5, 2, -5, 36, 15, 4, -9, -1, 5, -4, 0, 21, -13, -67, 75, 12, -81, 80, 3, 7, -82, 58, -33, -3, 11, -23, 86, 7, -7, -9, -66};
    private static int seed = 38;
    
    public CertificateChecker() {
        this(null);
    }
    
    public CertificateChecker(final CheckResultListener listener) {
        this.connectTimeout = 0;
        this.listener = listener;
    }
    
    /**
     * Native one-time setup, run by the static block when the class loads.
     */
    private static native void init();
    
    /**
     * Takes the host:port text, the resolved IP, the encoded chain and the service locator's
     * native handle.
     */
    private native CheckResult checkCertificate(final String p0, final String p1, final byte[][] p2, final int p3);
    
    // The native check may fail with an IOException, in which case the certificates are fetched here
    private native CheckResult checkCertificateForHost(final String p0, final int p1, final int p2) throws IOException;
    
    /**
     * Opens the connection, reads the chain into the fields, and disconnects in finally so the
     * socket is released even when reading fails.
     */
    private void fetchCertificates(final URL url) throws IOException, CertificateEncodingException {
        final HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
        // Must come before connect, because the socket factory and verifier are only used when the
        // connection opens.
        this.configureSsl(httpsURLConnection);
        httpsURLConnection.setConnectTimeout(this.connectTimeout);
        try {
            httpsURLConnection.connect();
            this.resolvedAddress = InetAddress.getByName(url.getHost()).getHostAddress();
            this.readServerCertificates(httpsURLConnection);
        }
        finally {
            httpsURLConnection.disconnect();
        }
    }
    
    private CheckResult verifyUrl(final URL url) throws IOException, CertificateEncodingException {
        this.fetchCertificates(url);
        final int port = url.getPort();
        // A URL with no port gives getPort() of -1, so the URL's default port is appended; an
        // explicit 8443 is appended as given.
        final String address = new StringBuilder().append(decodeString(ENCODED[14], ENCODED[108] - 1, ENCODED[22])).append(url.getHost()).append(decodeString(ENCODED[54], ENCODED[10], ENCODED[54])).append((port != -1) ? port : url.getDefaultPort()).toString();
        // Reads the fields that fetchCertificates just filled.
        final CheckResult checkCertificate = this.checkCertificate(address, this.resolvedAddress, this.encodedCertificates, ServiceLocator.getInstance().getNativeHandle());
        if (this.listener != null) {
            // Called for every result here, together with the address, the IP and the chain.
            this.listener.onUntrustedResult(checkCertificate, address, this.resolvedAddress, this.encodedCertificates);
        }
        return checkCertificate;
    }
    
    private void readServerCertificates(final HttpsURLConnection httpsURLConnection) throws IOException, CertificateEncodingException {
        if (httpsURLConnection != null) {
            Certificate[] serverCertificates;
            try {
                // If this throws, getInputStream forces the request and the read is tried once
                // more; a second failure propagates.
                serverCertificates = httpsURLConnection.getServerCertificates();
            }
            catch (Exception ex) {
                httpsURLConnection.getInputStream();
                serverCertificates = httpsURLConnection.getServerCertificates();
            }
            // Replaced before the loop, so a non-X509 entry throws and leaves a partly filled
            // array with null slots.
            this.encodedCertificates = new byte[serverCertificates.length][];
            for (int i = 0; i < serverCertificates.length; ++i) {
                if (serverCertificates[i] instanceof X509Certificate) {
                    this.encodedCertificates[i] = serverCertificates[i].getEncoded();
                }
                else {
                    throw new InvalidClassException(decodeString(ENCODED[4] - 1, ENCODED[54], -ENCODED[38]));
                }
            }
        }
    }
    
    // Decodes a string from the table, starting at the offset given by n2
    private static String decodeString(final int n, final int n2, final int n3) {
        // The output has n + 1 bytes: the first is n3 + 58, and each later one adds table[index] -
        // 2 to the one before, with index starting at 90 - n2; for example n3 of 40 gives a first
        // byte of 98.
        int value = n3 + 58;
        final byte[] table = ENCODED;
        int i = 0;
        final int length = n + 1;
        int index = 90 - n2;
        final byte[] array = new byte[length];
        if (table == null) {
            ++index;
            value = length + value - 2;
        }
        while (true) {
            array[i] = (byte)value;
            if (++i == length) {
                // The hibyte-0 constructor maps each byte to a char in 0..255.
                return new String(array, 0).intern();
            }
            final byte b = table[index];
            ++index;
            value = value + b - 2;
        }
    }
    
    /**
     * Builds a new SSLContext for each connection, whose only trust manager and whose hostname
     * verifier both receive this checker, seeded with a fresh SecureRandom.
     */
    private void configureSsl(final HttpsURLConnection httpsURLConnection) {
        final TrustManager[] array = { new CheckingTrustManager(this) };
        final PermissiveHostnameVerifier hostnameVerifier = new PermissiveHostnameVerifier(this);
        SSLSocketFactory socketFactory;
        try {
            final byte b = ENCODED[19];
            final SSLContext instance = SSLContext.getInstance(decodeString(b, b, 25));
            instance.init(null, array, new SecureRandom());
            socketFactory = instance.getSocketFactory();
        }
        catch (Exception detailMessage) {
            // Any setup failure, such as an unknown protocol name, becomes an unchecked exception
            // with TAG appended to its message.
            throw new RuntimeException(decodeString(ENCODED[4], ENCODED[10], ENCODED[73]) + CertificateChecker.TAG, detailMessage);
        }
        httpsURLConnection.setSSLSocketFactory(socketFactory);
        httpsURLConnection.setHostnameVerifier(hostnameVerifier);
    }
    
    /**
     * Leaves the connection to native code and picks the port as verifyUrl does; an IOException
     * reaches checkHttps, which then falls back to verifyUrl.
     */
    private CheckResult verifyHost(final URL url) throws IOException {
        final String host = url.getHost();
        int n;
        if (url.getPort() == -1) {
            n = url.getDefaultPort();
        }
        else {
            n = url.getPort();
        }
        final CheckResult checkCertificateForHost = this.checkCertificateForHost(host, n, ServiceLocator.getInstance().getNativeHandle());
        if (this.listener != null) {
            // This path reports through onProgress with the host and port, not the chain.
            this.listener.onProgress(checkCertificateForHost, host, n);
        }
        return checkCertificateForHost;
    }
    
    public CheckResult checkUrl(final String s) throws IOException, CertificateEncodingException {
        final URL validatedUrl;
        try {
            validatedUrl = UrlUtils.toValidatedUrl(s);
        }
        catch (MalformedURLException ex) {
            // The message is kept, but the caller sees an unchecked exception.
            throw new IllegalArgumentException(ex.getMessage());
        }
        return this.checkHttps(validatedUrl);
    }
    
    public CheckResult checkHttps(final URL url) throws IOException, CertificateEncodingException {
        // A URL whose protocol differs from the required scheme is rejected before any network
        // access.
        if (!url.getProtocol().equals(decodeString(ENCODED[64], ENCODED[64] + 2, ENCODED[22]))) {
            throw new IllegalArgumentException(decodeString(44, 50, ENCODED[55]));
        }
        CheckResult checkResult;
        // Below API 11 the native host check is tried first; from 11 on the Java fetch is always
        // used.
        if (Build.VERSION.SDK_INT < 11) {
            try {
                checkResult = this.verifyHost(url);
            }
            catch (IOException ex) {
                checkResult = this.verifyUrl(url);
            }
        }
        else {
            checkResult = this.verifyUrl(url);
        }
        return checkResult;
    }
    
    public void setConnectTimeout(final int connectTimeout) {
        // Takes effect on the next fetch; HttpsURLConnection rejects a negative value with
        // IllegalArgumentException at that point.
        this.connectTimeout = connectTimeout;
    }
    
    static {
        TAG = CertificateChecker.class.getSimpleName();
        // Runs once, before any instance can call the other native methods.
        init();
    }
}
