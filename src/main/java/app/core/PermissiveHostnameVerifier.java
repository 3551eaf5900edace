package app.core;

import com.dorrarex.components.certificatechecker.CertificateChecker;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Lets the certificate checker's connection reach a server whose name its certificate does not
 * hold: the native check judges that ("domain does not match").
 */
public final class PermissiveHostnameVerifier implements HostnameVerifier {
    private final CertificateChecker checker;

    public PermissiveHostnameVerifier(CertificateChecker checker) {
        this.checker = checker;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
