/*
 * Issues network requests through one process-wide RequestDispatcher and returns futures that
 * complete when a response arrives. The first constructor call creates the dispatcher from the
 * application context under a lock, and later calls reuse it. requestString pairs a ResponseFuture
 * with a ResponseHandler, which completes the future with null on error. request wraps the
 * response body bytes in an InputStream and completes the future with whatever the supplied Parser
 * returns.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.android.gms.internal.zzk;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

@Keep
public class RequestManager {

    public static final Parser<Void> VOID_PARSER = new VoidParser();

    private static final Object lock = new Object();
    private static RequestDispatcher delegate;

    public RequestManager(Context context) {
        delegate = ensureDelegate(context);
    }

    private static RequestDispatcher ensureDelegate(Context context) {
        synchronized (lock) {
            // The application context is used so that the shared, static dispatcher is not tied to
            // the caller's Context.
            if (delegate == null) delegate = DispatcherFactory.create(context.getApplicationContext());
            return delegate;
        }
    }

    public ListenableFuture<String> requestString(String url, Map<String, String> headers) {
        final ResponseFuture<String> future = new ResponseFuture<>();
        final ResponseHandler handler = new ResponseHandler(this, url, future);
        final CustomHeadersRequest request = new CustomHeadersRequest(this, url, future, handler, headers);
        // The future is returned at once and is filled later, from the response path or from
        // ResponseHandler on error.
        delegate.enqueue(request);
        return future;
    }

    public <T> ListenableFuture<T> request(String url, Parser<T> parser) {
        ResponseFuture<T> future = new ResponseFuture<T>();
        delegate.enqueue(new StreamRequest<T>(url, parser, future));
        return future;
    }

    public interface Parser<T> {
        T parse();
        T parse(InputStream in);
    }

    class ResponseFuture<T>
            extends SettableFuture<T>
            implements NetworkResult.ResponseDelivery<T> {

        private ResponseFuture() {}

        @Override
        public void onResponse(T response) {
            super.setResult(response);
        }
    }

    static class StreamRequest<T> extends zzk {

        private final NetworkResult.ResponseDelivery<T> listener;
        private final Parser<T> parser;

        public StreamRequest(String url, Parser<T> parser, NetworkResult.ResponseDelivery<T> listener) {
            // Passes method code 0 to the base request, together with a forwarder built from the
            // same listener and parser.
            super(0, url, new ResponseForwarder(listener, parser));
            this.parser = parser;
            this.listener = listener;
        }

        @Override
        public NetworkResult<InputStream> 難經本義(ParseSettings response) {
            // Wraps the raw response body in an in-memory stream and derives cache metadata from
            // the response.
            return NetworkResult.success(new ByteArrayInputStream(response.data), CacheHeaders.parse(response));
        }

        protected void deliverStream(InputStream response) {
            // Whatever the parser returns, including null as with VOID_PARSER, completes the
            // future.
            listener.onResponse(parser.parse(response));
        }

        @Override
        public void 難經本義(Object response) {
            deliverStream((InputStream) response);
        }
    }
}
