/*
 * Opens a signature-checking session. It reads two raw resources fully into byte arrays and builds
 * one SignatureChecker from both, in that order. It returns the checker wrapped in a
 * SignatureVerifier3, which the caller must close. Both streams are closed in finally, in reverse
 * order of opening, whether reading succeeds or throws, and an IOException from reading reaches
 * the caller.
 */
package app.core;

import com.dorrarex.components.updater.SignatureChecker;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import java.io.IOException;
import java.io.InputStream;

public class SignatureLoader implements SessionOpener {
    @Override
    public ResourceStore open() throws IOException {
        InputStream klStream = null;
        InputStream operatorStream = null;
        try {
            klStream = KMSApplication.appContext.getResources().openRawResource(R.raw.ipm_kl);
            byte[] klSignature = IoUtils2.readBytes(klStream);
            operatorStream = KMSApplication.appContext.getResources().openRawResource(R.raw.ipm_oper);
            byte[] operatorSignature = IoUtils2.readBytes(operatorStream);
            return new SignatureVerifier3(SignatureChecker.create(new byte[][]{klSignature, operatorSignature}));
        } finally {
            IoUtils2.closeQuietly(operatorStream);
            IoUtils2.closeQuietly(klStream);
        }
    }
}
