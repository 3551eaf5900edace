/*
 * Wraps each stream the engine reports in a new WebAccessEventAdapter and passes it to the
 * client's WebAccessHandler, which may block it through that event.
 */
package app.core;

import com.norsavia.webfilter.WebAccessEvent;
import com.norsavia.webfilter.WebAccessHandler;

class WebAccessHandlerAdapter implements StreamCallback {
    final WebFilterController controller;
    final WebAccessHandler handler;

    WebAccessHandlerAdapter(WebFilterController controller, WebAccessHandler handler) {
        this.controller = controller;
        this.handler = handler;
    }

    @Override
    public void onStream(NamedStream request) {
        WebAccessEvent event = new WebAccessEventAdapter(this, request);
        handler.onWebAccess(event);
    }
}
