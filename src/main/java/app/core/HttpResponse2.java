package app.core;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

/**
 * A response received through HttpClient.
 */
public class HttpResponse2 {
    private final Response response;

    HttpResponse2(Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public ResponseBody body() {
        return response.body();
    }

    public int getCode() {
        return response.code();
    }

    public int getStatusCode() {
        return response.code();
    }

    public String getHeader(String name) {
        return response.header(name);
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
