package app.core;

import com.google.android.gms.internal.zzk;
import com.google.android.gms.internal.zzr;

/**
 * ResponseDelivery負責處理response的分發。
 */
public interface ResponseDelivery {
    /**
     * 傳遞請求與其response。
     */
    void deliver(zzk<?> request, NetworkResult<?> response);

    /**
     * 傳遞請求與其response，並附帶一個Runnable。
     * @param request 請求。
     * @param response 請求的response。
     * @param runnable 隨response一起傳遞的Runnable。
     */
    void deliver(zzk<?> request, NetworkResult<?> response, Runnable runnable);

    /**
     * 傳遞請求的錯誤。
     */
    void deliverError(zzk<?> request, zzr error);
}
