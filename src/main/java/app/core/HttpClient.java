package app.core;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

/**
 * The app's HTTP client: an OkHttpClient that also takes the app's own ActivationRequest and
 * answers with an HttpResponse2.
 */
public class HttpClient extends OkHttpClient {

    public Exchange newCall(ActivationRequest request) {
        return new Exchange(newCall(request.request));
    }

    public Exchange send(ActivationRequest request) {
        return newCall(request);
    }

    /**
     * One prepared request; execute and get both send it on the calling thread.
     */
    public static final class Exchange {
        private final com.squareup.okhttp.Call call;

        Exchange(com.squareup.okhttp.Call call) {
            this.call = call;
        }

        public HttpResponse2 execute() throws IOException {
            return new HttpResponse2(call.execute());
        }

        public HttpResponse2 get() throws IOException {
            return execute();
        }
    }
}
