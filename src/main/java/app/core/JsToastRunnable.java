/*
 * Runnable that shows a long toast from a string resource, using the JavaScript interface's
 * activity as context. It then calls ViewAnimations.crossFade with the web view first and the
 * progress view second, the reverse of JsCallbackRunnable's order.
 */
package app.core;

import android.widget.Toast;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public class JsToastRunnable implements Runnable{
    final RenewalValidationFormActivity.MyJavaScriptInterface jsInterface;
    /**
     * Passed to Toast.makeText as a resource id, so it must name a string resource and not hold
     * literal text.
     */
    final int messageResId;
    public JsToastRunnable(final RenewalValidationFormActivity.MyJavaScriptInterface jsInterfaceIn, final int messageResIdIn) {
        jsInterface = jsInterfaceIn;
        messageResId = messageResIdIn;
    }
    @Override
    public void run() {
	Toast.makeText(jsInterface.activity, messageResId, Toast.LENGTH_LONG).show();
	ViewAnimations.crossFade(RenewalValidationFormActivity.getWebView(jsInterface.activity), RenewalValidationFormActivity.getProgressView(jsInterface.activity));
    }
}
