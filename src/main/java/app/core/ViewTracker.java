package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells an ad page the size its view is laid out at, in dp, each time it changes, until stopped.
 */
class ViewTracker implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Context context;
    private final AdSession session;
    private final View view;
    private final WeakGlobalLayoutListener listener;
    private int width = -1;
    private int height = -1;

    ViewTracker(Context context, AdSession session, View view) {
        this.context = context;
        this.session = session;
        this.view = view;
        this.listener = new WeakGlobalLayoutListener(view, this);
        listener.attach();
    }

    @Override
    public void onGlobalLayout() {
        int newWidth = AdServiceFactory.getInstance().pixelsToDp(context, view.getWidth());
        int newHeight = AdServiceFactory.getInstance().pixelsToDp(context, view.getHeight());
        if (newWidth == width && newHeight == height) {
            return;
        }
        width = newWidth;
        height = newHeight;
        try {
            session.postJson("onSizeChanged", new JSONObject().put("width", width).put("height", height));
        } catch (JSONException e) {
            AdLog.error("Size event failed", e);
        }
    }

    void stop() {
        listener.detach();
    }
}
