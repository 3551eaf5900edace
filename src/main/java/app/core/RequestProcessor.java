/*
 * Forwards one request and relays its response. The request goes out on the sxn stream pair, and
 * the response head is read back from sxn as a ChunkedResponse. One header is replaced, and the
 * whole response is written to the conn output.
 */
package app.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;

final class RequestProcessor {

    private static final byte[] encodedBytes = {
            31, -99, 107, -40, 57, 12,
            19, -2, 22, 19, -58, 44,
            38, 22, 6, 26, 1, 54,
            16, 17, -1, 57, 12, 13,
            4, 11, 30, 2, 19, 12
    };
    private static int mask = 43;

    // Decodes a string from encodedBytes.
    private static String knead2(int length, int mod, int shift) {
        int shift2 = 20 - shift;
        int length2 = length + 5;
        int key = mod * 2 + 67;
        byte[] table = encodedBytes;
        int i = 0;
        byte[] result = new byte[length2];
        int maxIndex = length2 - 1;
        if (table == null) {
            key = shift2 + key - 13;
        }
        while (true) {
            int shift4 = shift2 + 1;
            byte xored = (byte) key;
            result[i] = xored;
            if (i != maxIndex) {
                key = key + table[shift4] - 13;
                i++;
                shift2 = shift4;
            } else {
                return new String(result, 0);
            }
        }
    }

    static void processRequest(Request request, StreamPair conn, StreamPair sxn) throws IOException {
        request.writeTo(sxn.getOutput());
        ChunkedResponse response = new ChunkedResponse(sxn.getInput(), request);
        HeaderStore headers = response.getHeaders();
        int a = encodedBytes[14] - 1;
        // Removes every entry of this header; the name is decoded with the same arguments again
        // below, so the header is later re-added under the same name.
        headers.removeHeader(knead2(a, a - 5, a - 5).intern());
        // The header is only re-added for a response that does not take the chunk-copying path,
        // lacks the second checked header and may carry a body.
        if (!response.isConnectionClose() && !response.getHeaders().
                hasHeader(knead2(29 & mask, encodedBytes[16] - 1, encodedBytes[19]).intern()) && response.isValidResponse()) {
            HeaderStore headers2 = response.getHeaders();
            int a2 = encodedBytes[14] - 1;
            String intern = knead2(a2, a2 - 5, a2 - 5).intern();
            int a3 = encodedBytes[16] - 1;
            headers2.addHeader(intern, knead2(a3, a3, encodedBytes[24]).intern());
            ((HttpResponse3) request).markBodyRead();
        }
        // Header edits must happen before this call, since writeTo sends the headers and then
        // streams the body.
        response.writeTo(conn.getOutput());
    }
}
