/*
 * Checks a server certificate through the library CertificateChecker and converts its CheckResult
 * into the app's CertificateCheckResult. The checker is built once per instance with a 60-second
 * connect timeout. If the statistics plugin singleton exists, a listener is attached that forwards
 * untrusted results to it. Both checkCertificate overloads run a check and then pass the result to
 * toCheckResult, which maps the verdict and the extended verdict one enum constant at a time. A
 * constant with no counterpart throws IllegalArgumentException.
 */
package app.core;

import com.dorrarex.components.certificatechecker.CertificateChecker;
import com.dorrarex.components.certificatechecker.CheckResult;
import com.dorrarex.components.certificatechecker.ExtendedVerdict;
import com.dorrarex.components.certificatechecker.Verdict;
import com.norsavia.certificatechecker.CertificateCheckExtendedVerdict;
import com.norsavia.certificatechecker.CertificateCheckResult;
import com.norsavia.certificatechecker.CertificateCheckVerdict;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import java.io.IOException;
import java.net.URL;
import java.security.cert.CertificateEncodingException;
import java.util.concurrent.TimeUnit;

public class CertificateVerifier {
    /**
     * Assigned exactly once in the constructor, either with or without the reporting listener.
     */
    private final CertificateChecker checker;

    public CertificateVerifier() {
        KfpStatisticPluginImpl kfpStatistic = KfpStatisticPluginImpl.getInstance();

        // A null from getInstance selects the plain checker, so no untrusted results are reported.
        if (kfpStatistic != null) {
            checker = new CertificateChecker(new UntrustedReporter(kfpStatistic));
        } else {
            checker = new CertificateChecker();
        }

        // timeoutMillis is a static field, so class initialization sets it before any constructor
        // runs; its value is 60000.
        checker.setConnectTimeout(timeoutMillis);
    }

    /**
     * One-to-one mapping onto the app enum with the same constant names; a library constant
     * without a case here reaches default and throws.
     */
    private CertificateCheckExtendedVerdict toExtendedVerdict(ExtendedVerdict ext) {
        switch (ext) {
            case Unspecified:
                return CertificateCheckExtendedVerdict.Unspecified;
            case CertificateRevoked:
                return CertificateCheckExtendedVerdict.CertificateRevoked;
            case FakeCertificate:
                return CertificateCheckExtendedVerdict.FakeCertificate;
            case InvalidChain:
                return CertificateCheckExtendedVerdict.InvalidChain;
            case DomainNotMatch:
                return CertificateCheckExtendedVerdict.DomainNotMatch;
            case InvalidPurpose:
                return CertificateCheckExtendedVerdict.InvalidPurpose;
            case InvalidTime:
                return CertificateCheckExtendedVerdict.InvalidTime;
            case InvalidStructure:
                return CertificateCheckExtendedVerdict.InvalidStructure;
            default:
                // The message prefix is built by decodeString from a table byte, and the unmatched
                // constant is appended so the message names it.
                byte seed = encodedStrings[8];
                throw new IllegalArgumentException(decodeString(seed, seed, seed).intern() + ext);
        }
    }

    /**
     * The two parts are converted separately; if either mapping throws, no result object is
     * created.
     */
    private CertificateCheckResult toCheckResult(CheckResult result){
        CertificateCheckVerdict verdict = toVerdict(result.getVerdict());
        CertificateCheckExtendedVerdict extResult = toExtendedVerdict(result.getExtendedVerdict());

        return new CertificateCheckResult(verdict, extResult);
    }

    /**
     * Maps the three library verdicts Trusted, Untrusted and Unknown; any other value throws with
     * the constant appended to the message.
     */
    private CertificateCheckVerdict toVerdict(Verdict verdict) {
        switch (verdict) {
            case Trusted:
                return CertificateCheckVerdict.Trusted;
            case Untrusted:
                return CertificateCheckVerdict.Untrusted;
            case Unknown:
                return CertificateCheckVerdict.Unknown;
            default:
                byte seed = encodedStrings[21];
                throw new IllegalArgumentException(decodeString(encodedStrings[8], seed, seed).intern() + verdict);
        }
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int valueSeed, int lengthSeed, int positionSeed) {
        // Output length is 34 - 8 * lengthSeed, reading starts at index 33 * positionSeed + 4, and
        // the first char is 4 * valueSeed + 85. Each later char is the previous value plus the
        // next table byte.
        int value = valueSeed * 4 + 85;
        int position = positionSeed * 33 + 4;
        byte[] data = encodedStrings;
        int length = 34 - lengthSeed * 8;
        int index = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value += position++;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into
                // the char with the same low 8 bits.
                return new String(out, 0);
            }
            index++;
            // Exactly length - 1 bytes are read from the starting position, so that range must lie
            // inside encodedStrings or an ArrayIndexOutOfBoundsException is thrown.
            byte delta = data[position];
            position++;
            value += delta;
        }
    }

    private static final byte[] encodedStrings = new byte[]{55, 29, 116, 114, 25, 5, 2, -5, 0, -1, 3, 2, -15, -1, -68, 37, 51, -4, -15, 9, -10, 1, -1, -14, 15, 13, -14, 5, -6, 17, -84, 84, 5, -9, -11, -43, -26, 25, 5, 2, -5, 0, -1, 3, 2, -15, -1, -68, 54, 15, 13, -14, 5, -6, 17, -84, 84, 5, -9, -11, -43, -26};
    private static int sentinel = 38;
    /**
     * Listener handed to CertificateChecker; only onUntrustedResult does any work.
     */
    static final class UntrustedReporter implements CheckResultListener {
        private final KfpStatisticPluginImpl plugin;

        private UntrustedReporter(KfpStatisticPluginImpl plugin) {
            this.plugin = plugin;
        }

        /**
         * Progress callbacks are ignored.
         */
        @Override
        public void onProgress(CheckResult result, String domain, int certificateCount) {
        }

        @Override
        public void onUntrustedResult(CheckResult result, String url, String leafSubjectName, byte[][] certificates) {
            // The verdict is checked again here, so only Untrusted results reach the plugin, along
            // with the URL, the leaf subject name and the raw certificate chain.
            if (result.getVerdict() == Verdict.Untrusted) {
                plugin.sendUntrustedCertificateStatistics(url, leafSubjectName, result.getExtendedVerdict(), certificates);
            }
        }
    }

    /**
     * The string overload goes through checkUrl; IOException and CertificateEncodingException from
     * the library pass straight to the caller.
     */
    public CertificateCheckResult checkCertificate(String url) throws IOException, CertificateEncodingException {
        return toCheckResult(checker.checkUrl(url));
    }

    /**
     * The URL overload uses checkHttps instead of checkUrl.
     */
    public CertificateCheckResult checkCertificate(URL url) throws IOException, CertificateEncodingException {
        return toCheckResult(checker.checkHttps(url));
    }

    /**
     * The cast is needed because toMillis returns a long.
     */
    private static final int timeoutMillis = (int)(TimeUnit.SECONDS.toMillis(60));
}
