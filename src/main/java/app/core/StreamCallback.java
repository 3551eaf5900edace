/*
 * Callback that receives a NamedStream, a name paired with its input stream.
 */
package app.core;

public interface StreamCallback {
    void onStream(NamedStream namedStream);
}
