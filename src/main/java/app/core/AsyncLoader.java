package app.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Starts the script engine that builds native ads from the page at a URL; its future completes
 * with the engine once the page has loaded.
 */
public class AsyncLoader {
    /**
     * formats names the native ad formats the request asks for; the page learns them from the
     * request itself.
     */
    public Future<ActionView> startLoad(final Context context, List<String> formats, final String url,
                                        final ViewListener clickTracker) {
        final SettableFuture<ActionView> future = new SettableFuture<ActionView>();
        DeviceInfoHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ActionView engine = new BrowserView(context, AdServices.getVersionInfo(), clickTracker);
                engine.setCallback(new PopupDismissAdapter(AsyncLoader.this, future, engine));
                engine.setTitle(url);
            }
        });
        return future;
    }
}
