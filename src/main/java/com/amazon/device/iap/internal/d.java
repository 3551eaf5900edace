package com.amazon.device.iap.internal;

import android.content.Context;
import android.content.Intent;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.RequestId;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Singleton that checks the arguments of purchasing requests and hands them to the
 * request sender.
 */
public class d {

    /**
     * Byte table read by the $ decoder below. Callers pick their slice by offset, so inserting or
     * removing a byte changes every message decoded after it.
     */
    private static final byte[] $ = {81, -54, 87, 110, 7, -11, 1, -23, -7, 84, -78, -9, 1, -2, 83, -83, 12, -3, -3, -11, -2, 14, -14, 81, -66, 64, -49, -38, 2, 14, -6, 6, -19, 9, -6, 6, 26, -30, -11, -2, 14, -10, 8, -14, 81, -67, -4, -2, -10, -4, 12, 68, -74, -6, -9, 6, 3, 1, -6, 6, 70, -85, 11, -2, -11, 82, -80, -2, 10, -14, 16, -20, 10, -7, 0, -52, 7, -11, -31, 82, -88, 17, -14, 12, 68, -81, -3, 2, -8, 12, 4, -2, 0, 55, 11, -67, -20, 0, 83, -79, -2, 78, -78, -3, -4, 12, 68, -85, 11, 6, -14, 77, -52, 7, -11, -31, 82, -66, -18, 12, 68, -66, -12, -1, -4, -9, 17, 0, -16, 8, 5, -4, -4, -1, -2, 7, -10, -7, 33, -20, -15, -3, 8, -9, -41, -4, -5, -6, 88, -83, 12, 1, -3, -5, -8, -5, 42, -28, 67, -74, -11, 82, -79, -2, -6, 83, -66, -12, -1, -4, -9, 17, 0, -24, -5, -12, 11, 2, -14, 81, -49, -38, 2, 14, -6, 6, -19, 9, -6, 6, 26, -30, -11, -2, 14, -10, 8, -14, 81, -80, -4, 81, -74, -12, 0, 82, -36, -45, 0, -7, 14, -20, 3, 83, -68, 1, -14, 77, -67, -4, 68, -79, -8, 8, -1, -41, -4, -5, -6, 88, -52, 7, -11, 52, -87, 20, -12, -10, 15, -15, 82, -66, -18, 12, 68, -79, -2, -6, 83, -66, -12, -1, -4, -9, 17, 0, -38, 2, 14, -6, 6, -19, 9, -6, 6, 26, -30, -11, -2, 14, -10, 8, -14, 81, -36, -45, 0, -7, 14, -20, 3, 57, 25, 7, -11, -38, 2, 14, -6, 6, -19, 9, -6, 6, 26, -30, -11, -2, 14, -10, 8, -14, 81, -83, 12, -3, -3, -11, -2, 14, -14, 12, 0, 41, 25, -46, -1, 2, -4, 81, -74, -6, 77, -80, 0, 27, -20, 1, -3, -5, -14, 16, 42, 25};
    /**
     * Used as an argument and a mask in decoder calls. For example, 170 & 112 = 32 and 170 + 1 =
     * 171, so changing it changes which text is produced.
     */
    private static int $$ = 170;

    private static String a = d.class.getSimpleName();

    /**
     * Decoded once during class initialisation. It must stay below $ and $$ so that both are
     * already set when it runs.
     */
    private static String b = $(d.$[74], d.$[14], $$ & 112);

    /**
     * Created eagerly during static initialisation. Its constructor calls e.b(), so loading this
     * class also creates the request sender.
     */
    private static d c = new d();

    private final c_2 d_3;

    private Context e_3;
    private PurchasingListener f;

    /**
     * d_3 is fixed for the singleton's lifetime. e.b() returns null if creation failed, and that
     * null would stay here.
     */
    private d() {
        this.d_3 = e.b();
    }

    public PurchasingListener a() {
        return this.f;
    }

    public Context b() {
        return this.e_3;
    }

    /**
     * Every request method calls this after its argument checks, so an invalid argument fails with
     * IllegalArgumentException before a missing listener is reported.
     */
    private void e() {
        if (null == this.f) {
            throw new IllegalStateException($(-$[24], $[281], 308));
        }
    }

    /**
     * Stores the application context and the listener used by later requests.
     *
     * @param context            The context whose application context is kept.
     * @param purchasingListener The listener to keep.
     */
    public void a(final Context context, final PurchasingListener purchasingListener) {
        // Both arguments are logged before validation, so a null also reaches the log.
        com.amazon.device.iap.internal.util.e.a(a, $(-$[157], 48, -$[37]) + purchasingListener);
        com.amazon.device.iap.internal.util.e.a(a, $($[282], 48, 59) + context);

        // If either argument is null, nothing is stored and any earlier context and listener stay
        // in effect.
        if (null == purchasingListener || null == context) {
            throw new IllegalArgumentException($(50, -$[315], 142));
        }

        // Keeps the application context rather than the passed one, so the singleton does not
        // retain the caller's component.
        this.e_3 = context.getApplicationContext();
        this.f = purchasingListener;
    }

    /**
     * Sends a request that takes no further arguments.
     *
     * @return The id of the request that was sent.
     */
    public RequestId c() {
        this.e();

        // The same id object is handed to the sender and returned, which lets the caller match
        // later responses.
        final RequestId requestId = new RequestId();

        this.d_3.a(requestId);

        return requestId;
    }

    /**
     * Sends a request for the given non-null string.
     *
     * @param sku The string to send.
     *
     * @return The id of the request that was sent.
     */
    public RequestId a(final String sku) {
        com.amazon.device.iap.internal.util.d.a((Object) sku, d.b);
        this.e();

        final RequestId requestId = new RequestId();

        this.d_3.a(requestId, sku);

        return requestId;
    }

    /**
     * Sends a request for a set of strings.
     *
     * @param skus The strings to send.
     *
     * @return The id of the request that was sent.
     */
    public RequestId a(final Set<String> skus) {
        com.amazon.device.iap.internal.util.d.a((Object) skus, $($[6], $[14], 311));
        // Both checks use the same message. The second call goes to the Set overload.
        com.amazon.device.iap.internal.util.d.a(skus, $($[6], $[14], 311));

        // every entry must be non-blank
        for (final String sku : skus) {
            // Because of trim, a blank entry counts as empty. A null entry throws
            // NullPointerException here.
            if (0 == sku.trim().length()) {
                throw new IllegalArgumentException($(29, 37, 90));
            }
        }

        // no more than 100 entries
        if (skus.size() > 100) {
            // The limit is checked only after every entry passes. 100 entries are accepted and 101
            // fail.
            throw new IllegalArgumentException(
                    skus.size() + $(35, d.$[74], d.$[74] | 0xf0)
                            + "100" + $($[21], d.$[74], d.$[74] | 0xcb));
        }

        this.e();

        final RequestId requestId = new RequestId();
        // Later changes the caller makes to skus are not seen by the sender.
        final LinkedHashSet<String> productSkus
                = new LinkedHashSet<String>(skus); // copy that keeps iteration order
        this.d_3.a(requestId, productSkus);

        return requestId;
    }

    /**
     * Sends a request carrying the given flag.
     *
     * @param reset The flag to send.
     *
     * @return The id of the request that was sent.
     */
    public RequestId a(final boolean reset) {
        this.e();

        final RequestId requestId = new RequestId();

        this.d_3.a(requestId, reset);

        return requestId;
    }

    /**
     * Sends a request for a non-empty id together with a non-null result.
     *
     * @param receiptId         The id to send.
     * @param fulfillmentResult The result to send.
     */
    public void a(final String receiptId, final FulfillmentResult fulfillmentResult) {
        // A true result rejects the id before the result check and the listener check run.
        if (com.amazon.device.iap.internal.util.d.a(receiptId)) {
            throw new IllegalArgumentException($($[325], 37, $$ + 1));
        }

        com.amazon.device.iap.internal.util.d
                .a(fulfillmentResult, $($[21], $[60], $$ | 17));

        this.e();

        // The id is passed only to the sender. The caller receives no id for this request.
        final RequestId requestId = new RequestId();

        this.d_3.a(requestId, receiptId, fulfillmentResult);
    }

    /**
     * Passes an intent to the request sender; failures are logged, not thrown.
     */
    public void a(final Context context, final Intent intent) {
        // Only Exception is caught. Its text is appended to the log message and the call returns
        // normally.
        try {
            this.d_3.a(context, intent);
        } catch (final Exception e) {
            com.amazon.device.iap.internal.util.e.b(a, $($[81], 37, d.$[74]) + e);
        }
    }

    /**
     * Gets the singleton instance.
     *
     * @return The singleton instance.
     */
    public static d d() {
        // Always the instance created during static initialisation.
        return c;
    }

    /**
     * Builds length + 3 bytes. The first byte is start + 32, and each later byte subtracts the
     * next table byte plus one. Reading starts at index 315 - offset, so offset 308 reads from
     * index 7. new String(bytes, 0) maps each byte to one char in the range 0 to 255.
     */
    private static String $(int length, int start, int offset) {
        int value = start + 32;
        int count = 0;
        int index = 314 - offset;
        byte[] data = $;
        int size = length + 3;
        byte[] out = new byte[size];
        if (data == null) {
            value = value + -size - 1;
        }
        while (true) {
            out[count++] = (byte) value;
            index++;
            if (count == size) {
                return new String(out, 0).intern();
            }
            value = value + -data[index] - 1;
        }
    }

}
