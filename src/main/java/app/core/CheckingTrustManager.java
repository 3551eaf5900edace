package app.core;

import com.dorrarex.components.certificatechecker.CertificateChecker;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Lets the certificate checker's connection take any server chain: the checker reads the chain
 * afterwards and has it judged by the native check.
 */
public final class CheckingTrustManager implements X509TrustManager {
    private final CertificateChecker checker;

    public CheckingTrustManager(CertificateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
