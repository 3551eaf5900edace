/*
 * Presents an intercepted named stream as a WebAccessEvent: the stream's name serves as the URL,
 * and blocking replaces the request's stream with the supplied content.
 */
package app.core;

import com.norsavia.webfilter.WebAccessEvent;

import java.io.InputStream;

class WebAccessEventAdapter implements WebAccessEvent {
    final WebAccessHandlerAdapter adapter;
    final NamedStream request;

    WebAccessEventAdapter(WebAccessHandlerAdapter adapter, NamedStream request) {
        this.adapter = adapter;
        this.request = request;
    }

    @Override
    public void block(InputStream input) {
        request.setStream(input);
    }

    @Override
    public String getUrl() {
        return request.getName();
    }
}
