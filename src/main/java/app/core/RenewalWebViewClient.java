package app.core;

import android.webkit.WebViewClient;

import com.evvania.activation.gui.RenewalValidationFormActivity;

/**
 * The renewal form's page client: the form and the pages it leads to open inside the form's web
 * view.
 */
public class RenewalWebViewClient extends WebViewClient {
    final RenewalValidationFormActivity activity;

    public RenewalWebViewClient(RenewalValidationFormActivity activity) {
        this.activity = activity;
    }
}
