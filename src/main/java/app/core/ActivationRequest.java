package app.core;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

/**
 * A request for HttpClient: a URL, an optional method and body, and headers.
 */
public class ActivationRequest {
    final Request request;

    ActivationRequest(Request request) {
        this.request = request;
    }

    public static class Builder {
        private final Request.Builder builder = new Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder setUrl(String url) {
            return url(url);
        }

        /**
         * Sends the body with POST.
         */
        public Builder setBody(RequestBody body) {
            builder.post(body);
            return this;
        }

        public Builder setMethod(String method, RequestBody body) {
            builder.method(method, body);
            return this;
        }

        public Builder addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public ActivationRequest build() {
            return new ActivationRequest(builder.build());
        }
    }
}
