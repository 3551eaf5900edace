/*
 * ResourceStore adapter whose put returns whether the checker accepts the data's signature for the
 * URL. close releases the checker.
 */
package app.core;

import com.dorrarex.components.updater.SignatureChecker;

public final class SignatureVerifier3 implements ResourceStore {
    private SignatureChecker checker;

    public SignatureVerifier3(SignatureChecker checker) {
        this.checker = checker;
    }

    @Override
    public boolean put(String url, byte[] data) {
        return this.checker.verifySignature(url, data);
    }

    @Override
    public void close() {
        this.checker.close();
    }
}
