/*
 * Runnable that calls ViewAnimations.crossFade with the form's progress view first and its web
 * view second. It reaches both views through the activity exposed by the JavaScript interface it
 * holds.
 */
package app.core;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public class JsCallbackRunnable implements Runnable{
    final RenewalValidationFormActivity.MyJavaScriptInterface jsInterface;
    public JsCallbackRunnable(final RenewalValidationFormActivity.MyJavaScriptInterface jsInterfaceIn) {
        jsInterface = jsInterfaceIn;
    }
    @Override
    public void run() {
        ViewAnimations.crossFade(RenewalValidationFormActivity.getProgressView(jsInterface.activity), RenewalValidationFormActivity.getWebView(jsInterface.activity));
    }
}
