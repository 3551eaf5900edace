package app.core;

import com.google.android.gms.internal.zzk;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A GET request whose response body is read as text, in the charset that Content-Type names
 * (ISO-8859-1 when it names none).
 */
class BaseRequest extends zzk<String> {
    private final NetworkResult.ResponseDelivery<String> listener;

    BaseRequest(String url, NetworkResult.ResponseDelivery<String> listener, NetworkResult.ErrorListener errorListener) {
        super(0, url, errorListener);
        this.listener = listener;
    }

    @Override
    public NetworkResult<String> 難經本義(ParseSettings response) {
        String charset = "ISO-8859-1";
        if (response.headers != null) {
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                    for (String param : header.getValue().split(";")) {
                        String[] pair = param.trim().split("=", 2);
                        if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                            charset = pair[1];
                        }
                    }
                }
            }
        }
        String text;
        try {
            text = new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return NetworkResult.success(text, CacheHeaders.parse(response));
    }

    @Override
    public void 難經本義(String response) {
        listener.onResponse(response);
    }
}
