package app.core;

import com.dorrarex.network.ConnectionConstants;

/**
 * Immutable result handed to ResultListener3. The response is null when none arrived.
 */
final class ConnectionResult implements RequestResult {
    private final ConnectionConstants constants;
    private final String message;
    private final HttpResponse2 response;

    ConnectionResult(ConnectionConstants connectionConstants, String str, HttpResponse2 response) {
        this.constants = connectionConstants;
        this.message = str;
        this.response = response;
    }

    @Override
    public ConnectionConstants getConstants() {
        return this.constants;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public int getCode() {
        // 0 means no response exists, for example when the call threw before one arrived.
        HttpResponse2 response = this.response;
        if (response != null) {
            return response.getCode();
        }
        return 0;
    }
}
