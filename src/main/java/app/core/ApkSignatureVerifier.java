/*
 * Checks an APK's signatures against reference signatures that SdkUtils fetches for this
 * verifier's ThreatRecord; getSignatures keeps a non-null result so later isTrusted calls reuse
 * it.
 */
package app.core;

import android.content.Context;
import android.content.pm.Signature;

import com.norsavia.shared.SdkUtils;

public class ApkSignatureVerifier {
    private Signature[] cachedSignatures;
    private final ThreatRecord threatInfo;

    public ApkSignatureVerifier(ThreatRecord threatInfo) {
        this.threatInfo = threatInfo;
    }

    private Signature[] getSignatures(Context context) {
        if (cachedSignatures == null) {
            cachedSignatures = SdkUtils.getSignatures(context, threatInfo);
        }
        return cachedSignatures;
    }

    public boolean isTrusted(Context ctx, final Signature[] signature) {
        return SdkUtils.checkApkSignaturesTrusted(getSignatures(ctx), signature);
    }
}
