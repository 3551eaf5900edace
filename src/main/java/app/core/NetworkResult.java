package app.core;

import com.google.android.gms.internal.zzr;

/**
 * A parsed network response: the value for the listener and, when the response may be cached,
 * its cache entry.
 */
public class NetworkResult<T> {
    public final T result;
    public final Cache.Entry cacheEntry;

    private NetworkResult(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public static <T> NetworkResult<T> success(T result, Cache.Entry cacheEntry) {
        return new NetworkResult<T>(result, cacheEntry);
    }

    public interface ResponseDelivery<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onComplete(zzr error);
    }
}
