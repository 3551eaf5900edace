/*
 * Error path for a requestString call. When the network layer reports an error, it logs a message
 * made of two decoded text pieces around the request URL, followed by the error's text. It then
 * completes the future with null, so anyone waiting on it is released.
 */
package app.core;

import com.google.android.gms.internal.zzr;

class ResponseHandler implements NetworkResult.ErrorListener {
    final RequestManager.ResponseFuture future;
    final String tag;
    final RequestManager outer;

    ResponseHandler(RequestManager x, String y, RequestManager.ResponseFuture u) {
        outer = x;
        tag = y;
        future = u;
    }

    @Override
    public void onComplete(zzr error) {
        int prefixLength = -encodedBytes[6];
        int prefixSeed = prefixLength - 1;
        String prefix = decode(prefixLength, prefixSeed, prefixSeed).intern();
        String url = tag;
        int suffixSeed = encodedBytes[6] + 1;
        AdLog.info(prefix + url + decode(suffixSeed, suffixSeed, -encodedBytes[6]).intern() + error.toString());
        // A null result is how callers of requestString see a failure.
        future.onResponse(null);
    }

    // Rebuilds an encoded string from encodedBytes.
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        int value = 70 - valueSeed * 60;
        // Output length is 19 times lengthSeed plus one, and each later byte subtracts the next
        // table entry and adds 2.
        int length = lengthSeed * 19 + 1;
        int pos = -1;
        int index = 3 - indexSeed * 4;
        byte[] data = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -index + 2;
        }
        while (true) {
            // pos starts at -1 and is incremented before the write, so the first byte lands at
            // index 0.
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + -data[index] + 2;
        }
    }

    private static final byte encodedBytes[] = { 113, -123, -53, -24, -25, -6, -1, 9, 3, 70, -82, 7, 81, -74, -1, 16, -1, 70, -51, 5, 8, 20, 28 };
    static private int seed = 50;
}
