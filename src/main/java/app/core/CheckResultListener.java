package app.core;

import com.dorrarex.components.certificatechecker.CheckResult;

/**
 * Told of each certificate check: the result with the checked address and chain, or the result
 * of a check by host and port alone.
 */
public interface CheckResultListener {
    void onUntrustedResult(CheckResult result, String url, String address, byte[][] certificates);

    void onProgress(CheckResult result, String host, int port);
}
