/*
 * Carries a handler and its SSL error to a background thread, where run passes both to
 * SslErrorPolicy.verifyAndProceed.
 */
package app.core;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

final class SslProceedTask implements Runnable{
    final SslErrorHandler handler;
    final SslError error;

    SslProceedTask(SslErrorHandler handler, SslError error) {
        this.handler = handler;
        this.error = error;
    }

    @Override
    public void run() {
        SslErrorPolicy.verifyAndProceed(handler, error);
    }

}
