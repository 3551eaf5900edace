/*
 * Extends the parsed HTTP response head with body forwarding. After the status line and headers
 * are written, writeTo either re-emits a chunked body chunk by chunk, or copies a fixed-length or
 * read-to-end body when isValidResponse allows one. The numeric code taken from the status line at
 * construction drives isValidResponse, and the request's method rules out bodies for HEAD.
 */
package app.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

class ChunkedResponse extends HttpResponse3 {
    private static final byte[] encodedBytes = {
            38, 6, 122, 22, 33, 4,
            -25, 7, -7, -9, -72, 63,
            1, 9, -11, -7, -79, 79,
            -14, 13, -25
    };
    private static int seed = 36;
    private final Request request;
    private final int responseCode;

    ChunkedResponse(InputStream inputStream, Request request2) throws IOException {
        super(inputStream);
        if (request2 == null) {
            throw new NullPointerException();
        }
        request = request2;
        // Parsed once here from the status line; it stays 0 when the line cannot be split or
        // parsed.
        responseCode = parseContentLength();
    }

    /**
     * Reads one size line, parses it as hexadecimal and writes it back in lower-case hex plus
     * lineSeparator; for example a line "1A " is written as "1a" and 26 is returned. A null line,
     * text after the size or any unparsable text ends as an IOException.
     */
    private int writeChunkSize(OutputStream outputStream) throws IOException {
        String str = IoUtils2.readLine(getBufferedInput());
        try {
            int parseInt = Integer.parseInt(str.trim(), 16);
            outputStream.write(Integer.toHexString(parseInt).
                    getBytes(Charset.defaultCharset()));
            outputStream.write(lineSeparator);
            return parseInt;
        } catch (Exception unused) {
            byte b = encodedBytes[12];
            throw new IOException(knead4(b, b, b - 1).intern());
        }
    }

    /**
     * Takes the second field of the split status line; a missing field or non-numeric text is
     * caught and leaves the result at 0.
     */
    private int parseContentLength() {
        int responseCode2 = 0;
        try {
            String statusLine = getStatusLine();
            int i = encodedBytes[12] - 1;
            responseCode2 = Integer.parseInt(
                    statusLine.split(knead4(i, i, i).intern())[1]);
        } catch (RuntimeException ignored) {
        }
        return responseCode2;
    }

    // Decodes a string from encodedBytes.
    private static String knead4(int length, int prev, int shift) {
        byte[] table = encodedBytes;
        int length2 = length * 17 + 1;
        int shift3 = shift * 4 + 4;
        int key = prev * 41 + 32;
        int i = 0;
        byte[] result = new byte[length2];
        int maxIndex = length2 - 1;
        if (table == null) {
            key = shift3++ + key + 4;
        }
        while (true) {
            result[i] = (byte) key;
            if (i != maxIndex) {
                byte b = table[shift3];
                i++;
                shift3++;
                key = key + b + 4;
            } else {
                return new String(result, 0);
            }
        }
    }

    /**
     * A body is expected unless the request was HEAD or the code is 1xx, 204 or 304; a code of 0
     * from a failed parse counts as having a body.
     */
    boolean isValidResponse() {
        return request.getMethod() != Request.Method.HEAD
                && (responseCode < 100 || responseCode >= 200)
                && responseCode != 204 && responseCode != 304;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
        if (isConnectionClose()) {
            InputStream bufferedInput = getBufferedInput();
            // Each chunk copies exactly length data bytes, consumes the line ending after them,
            // writes a fresh lineSeparator and reads the next size. A size of 0 ends the loop,
            // after which trailer headers are parsed and written with their closing separator.
            int length = writeChunkSize(outputStream);
            while (length > 0) {
                IoUtils2.copyBytes(bufferedInput, outputStream, length);
                IoUtils2.readLine(bufferedInput);
                outputStream.write(HttpResponse3.lineSeparator);
                length = writeChunkSize(outputStream);
            }
            new HeaderStore(bufferedInput).writeTo(outputStream);
        } else if (isValidResponse()) {
            int statusCode = getStatusCode();
            // getStatusCode holds the length parsed from a header: a positive value copies that
            // many bytes, -1 (header absent) copies until the stream ends, and 0 copies nothing.
            if (statusCode > 0) {
                IoUtils2.copyBytes(getBufferedInput(), outputStream, getStatusCode());
            } else if (statusCode != 0) {
                IoUtils2.copy(getBufferedInput(), outputStream);
            }
        }
    }
}
