/*
 * Reads the head of an HTTP message from a stream: the status line, then the headers via
 * HeaderStore. From the headers it derives a numeric length value, a body-pending flag and a
 * second framing flag. writeTo re-emits only the status line and headers; the body stays unread in
 * the buffered stream for subclasses or callers to forward.
 */
package app.core;

import com.dorrarex.components.webfilter.ConnectionClosedException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class HttpResponse3 {
    public static final byte[] lineSeparator;
    private static final byte[] encodedTable = {
            59, -50, -116, -99, -46, 1,
            -29, -21, -3, -15, -29, 53,
            -40, -57, -5, -28, -5, -21,
            -21, -9, -21, -29, -9, -13,
            -10, -15, -50, -13, -25, -17,
            60, -38, -60, -15, -16, -7,
            -14, -33, -5, -22, -15, -13,
            -60, -15, -22, -1, -25, -22,
            55, -47, -41, -25, -9, -29,
            -4, -57, -19, -20, -2, -60,
            -15, -16, -7, -14, -33, -5, -22, -15
    };
    private static int decodeSeed = 112;
    private final boolean connectionClose;
    private final InputStream bufferedInput;
    private final HeaderStore headers;
    private final int statusCode;
    private final String statusLine;
    /**
     * Set from two header checks at construction and cleared only by markBodyRead.
     */
    private boolean bodyPending;

    static {
        int value = encodedTable[5] - 1;
        lineSeparator = knead3(value, 37 | value, -encodedTable[9])
                .getBytes(Charset.defaultCharset());
    }

    public HttpResponse3(InputStream inputStream) throws IOException {
        // All later reads must go through this buffered stream, since it may already hold body
        // bytes read ahead while the head was parsed.
        bufferedInput = new BufferedInputStream(inputStream, 1024);
        statusLine = IoUtils2.readLine(bufferedInput);
        // A null status line means the stream ended before any message, reported as
        // ConnectionClosedException.
        if (statusLine == null) {
            throw new ConnectionClosedException();
        }
        headers = new HeaderStore(bufferedInput);
        bodyPending = computeBodyPending();
        String response = getHeader(knead3(encodedTable[48] - 1, -encodedTable[31], -encodedTable[8]));
        // An empty or absent header gives -1; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException out of the constructor.
        statusCode = response.length() > 0 ? Integer.parseInt(response) : -1;
        // The second header is compared only when no length value was found, so a message with
        // both reports connectionClose false.
        connectionClose = statusCode != -1 ? false :
                getHeader(knead3(71, encodedTable[5] - 1, encodedTable[5] - 1))
                        .equalsIgnoreCase(knead3(86, -encodedTable[34], -encodedTable[24]));
    }

    /**
     * getHeader returns an empty string for absent headers, so the comparisons never see null. The
     * result is false when the first header matches the compared value; otherwise it is the
     * negation of the second header's match.
     */
    private boolean computeBodyPending() {
        String header = getHeader(knead3(
                encodedTable[48] - 1, encodedTable[48], -encodedTable[35]));
        if (!header.equalsIgnoreCase(knead3(encodedTable[48] - 1, encodedTable[48] - 4,
                (encodedTable[48] - 4) >>> 2))) {
            header = getHeader(knead3(67, -encodedTable[39], encodedTable[5]));
            return !header.equalsIgnoreCase(knead3(encodedTable[48] - 1, encodedTable[48] - 4,
                    (encodedTable[48] - 4) >>> 2));
        }
        return false;
    }

    // Decodes a string from encodedTable.
    private static String knead3(int mod, int length2, int shift) {
        // Builds 17 - shift bytes; each key after the first adds the negated table byte minus 16,
        // and the result is interned.
        int key = mod + 13;
        int i = 0;
        int length = 17 - shift;
        byte[] table = encodedTable;
        int shift2 = length2 + 4;
        byte[] result = new byte[length];
        if (table == null) {
            key = shift2++ + -key - 16;
        }
        while (true) {
            int i2 = i;
            i++;
            result[i2] = (byte) key;
            if (i == length) {
                return new String(result, 0).intern();
            }
            key = key + -table[shift2++] - 16;
        }
    }

    void markBodyRead() {
        bodyPending = false;
    }

    boolean isConnectionClose() {
        return connectionClose;
    }

    public InputStream getBufferedInput() {
        return bufferedInput;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public HeaderStore getHeaders() {
        return headers;
    }

    public String getStatusLine() {
        return statusLine;
    }

    /**
     * Maps a missing header to an empty string rather than null.
     */
    public String getHeader(String str) {
        return headers.hasHeader(str) ? headers.getHeader(str) : "";
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        // Status line, separator and headers are assembled in memory and sent in one write,
        // followed by a flush.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(statusLine.getBytes(Charset.defaultCharset()));
        byteArrayOutputStream.write(lineSeparator);
        headers.writeTo(byteArrayOutputStream);
        outputStream.write(byteArrayOutputStream.toByteArray());
        outputStream.flush();
    }

    public boolean isBodyPending() {
        return bodyPending;
    }
}
