/*
 * Wraps the content-type lookup of an HttpConnection's underlying URLConnection as a Callable, so
 * it can run on another thread.
 */
package app.core;

import java.util.concurrent.Callable;

class ContentTypeTask implements Callable {
    final HttpConnection owner;

    ContentTypeTask(HttpConnection input) {
        this.owner = input;
    }

    @Override
    public Object call() {
        return this.getContentType();
    }

    public String getContentType() {
        return owner.connection.getContentType();
    }
}
