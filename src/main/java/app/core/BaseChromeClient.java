package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The chrome client of an ad's web view: the page's alerts and confirms are shown as dialogs, its
 * console goes to the ad log, and closing its window closes the ad.
 */
class BaseChromeClient extends WebChromeClient {
    protected final AdSession session;

    BaseChromeClient(AdSession session) {
        this.session = session;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        AdLog.debug("Ad page console: " + message.message() + " (" + message.sourceId() + ":" + message.lineNumber() + ")");
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        session.destroy();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return showDialog(view.getContext(), message, result, false);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return showDialog(view.getContext(), message, result, true);
    }

    private static boolean showDialog(Context context, String message, final JsResult result, boolean withCancel) {
        AlertDialog.Builder builder = AdLogger.getRequestFactory().createAlertDialogBuilder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
        }
        builder.create().show();
        return true;
    }
}
