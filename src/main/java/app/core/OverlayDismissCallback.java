/*
 * Closes the given overlay once the web view client reports a result, whatever the session or
 * result value.
 */
package app.core;

import com.google.android.gms.ads.internal.overlay.zzd;

public class OverlayDismissCallback implements AppWebViewClient.ResultCallback {

    final zzd overlay;

    public OverlayDismissCallback(zzd overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onFinished(AdSession session, boolean result) {
        this.overlay.close();
    }
}
