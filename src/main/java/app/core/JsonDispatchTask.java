/*
 * Captures a BrowserView, a message name and a JSON payload so that running the task later posts
 * that message through the view's webView.
 */
package app.core;

import org.json.JSONObject;

class JsonDispatchTask implements Runnable
{
    final BrowserView browserView;
    final String name;
    final JSONObject payload;
    
    JsonDispatchTask(final BrowserView browserView, final String name, final JSONObject payload) {
        this.browserView = browserView;
        this.name = name;
        this.payload = payload;
    }
    
    @Override
    public void run() {
        this.browserView.webView.postMessage(this.name, this.payload);
    }
}
