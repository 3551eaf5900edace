package app.core;

import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

/**
 * Opens the link the page asks for ("u"): through the click handler when it takes links, or else
 * as a view intent; an open resize popup is closed first.
 */
class ResourceCallback implements ResponseHandler3 {
    private final AdUrlDispatcher handler;
    private final SelectionPopup popup;

    ResourceCallback(AdUrlDispatcher handler, SelectionPopup popup) {
        this.handler = handler;
        this.popup = popup;
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> params) {
        String url = params.get("u");
        if (TextUtils.isEmpty(url)) {
            AdLog.warn("Open command without a link");
            return;
        }
        if (popup != null && popup.isShowing()) {
            popup.dismiss(false);
        }
        if (handler != null && !handler.isRawOnly()) {
            handler.dispatch(url);
            return;
        }
        String resolved = AdLogger.getRequestFactory().resolveUriFor(session, url);
        session.getListener().dispatchResource(new ChapterInfo(Intent.ACTION_VIEW, resolved, null, null, null, null, null));
    }
}
