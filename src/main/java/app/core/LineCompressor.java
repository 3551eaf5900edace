/*
 * Turns a list of words into a URL-safe base64 string of line hashes. compress lowercases each
 * word, joins the words with newlines, and picks a strategy by mode. The constructor always sets
 * mode 0, so the queued path runs. That path splits the text, tokenizes each line with Splitter,
 * and hands lines with at least minTokens tokens to Container.add with a PriorityQueue. The
 * DigestHasher hash of each queued entry is then written to a one-shot Base64Writer, whose
 * toString closes it and yields the text.
 */
package app.core;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.PriorityQueue;

/**
 * Compresses a list of lines into a base64 string built from the hashes of a limited number of
 * selected lines.
 */
public class LineCompressor {
    /**
     * Step table for decodeString. Entry 11 also supplies every key passed to decodeString in this
     * class, so changing it changes the separator and the error message together.
     */
    private static final byte[] table = {82, -121, 38, 29, -43, 2, 5, -1, 84, -85, 17, 1,
            -1, 9, 71, -85, 7, 11, -9, 13, -3, 9, 73, -70, 9, -16, 13, 74, -82, 7, 81, -64, -21, 7, 17, 20, -31, 4, 15,
            6, -10};
    private static int seed = 168;

    /**
     * Only lines with at least this many tokens are considered.
     */
    private final int minTokens;

    /**
     * Caps how many lines compressSorted visits. It is also the initial capacity of the heap, so
     * it must be at least 1 on the queued path, or the PriorityQueue constructor throws
     * IllegalArgumentException.
     */
    private final int maxEntries;
    private final DigestProvider encoder;
    private final int mode;

    public LineCompressor(int maxEntries) {
        this.encoder = new DigestHasher();
        this.maxEntries = maxEntries;
        this.minTokens = 6;
        this.mode = 0;
    }

    /**
     * Sorts all lines with LineComparator and hashes them in that order. Blank lines are skipped
     * but still count toward maxEntries, because i advances for them too.
     */
    private String compressSorted(final String content) {
        final String[] lines = content.split(decodeString(table[11], table[11] - 1,
                table[11] - 1).intern());
        // split drops trailing empty strings, so this is 0 only when content holds nothing but
        // separators. An empty content gives one empty line instead.
        if (lines.length == 0) return "";
        final Base64Writer out = newWriter();
        Arrays.sort(lines, new LineComparator(this));
        for (int i = 0; i < lines.length && i < maxEntries; i++) {
            String line = lines[i];
            if (line.trim().length() == 0) continue;
            // On an IOException the error is logged and the loop stops. The hashes already written
            // are still returned.
            try {
                byte[] hash = this.encoder.hash(line);
                out.write(hash);
            } catch (IOException e) {
                AdLog.error(decodeString(table[11] - 1, table[11], table[11] - 1).intern(), e);
                break;
            }
        }
        return out.toString();
    }

    /**
     * The first byte is 69 - 59*valueKey, and each later byte subtracts data[pos] and adds 2,
     * reading from 4 - 4*offsetKey onward. The length is 37*lengthKey + 1, so lengthKey 0 gives
     * one byte and reads no table entries.
     */
    private static String decodeString(int valueKey, int lengthKey, int offsetKey) {
        byte[] data = table;
        int index = 0;
        int pos = 4 - offsetKey * 4;
        int value = 69 - valueKey * 59;
        int length = lengthKey * 37 + 1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = pos;
            pos++;
            value = previous + -last + 2;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            byte delta = data[pos];
            pos++;
            value = value + -delta + 2;
        }
    }

    /**
     * Compresses content by inserting the tokenized lines into a bounded priority queue and
     * writing the hash of each queued entry to a base64 writer.
     */
    String compressQueued(final String content) {
        final String[] lines = content.split(
                decodeString(table[11], table[11] - 1, table[11] - 1).intern());
        if (lines.length == 0) return "";
        // set up the output writer and content 'heap'
        final Base64Writer out = newWriter();
        // Use a PriorityQueue, which is implemented as a binary heap 'under the cover'.
        final PriorityQueue<Container.Entry> heap = new PriorityQueue<>(maxEntries, new ValueComparator(this));
        // insert each of the lines with enough tokens
        for (String s : lines) {
            final String[] tokens = Splitter.split(s);
            // Lines with fewer than minTokens (6) tokens are never offered to the heap.
            if (tokens.length >= minTokens) {
                Container.add(tokens, maxEntries, minTokens, heap);
            }
        }
        // write the hash of each queued entry to the output
        for (final Container.Entry container : heap) {
            try {
                out.write(encoder.hash(container.text));
            } catch (IOException e) {
                AdLog.error(decodeString(table[11] - 1, table[11], table[11] - 1).intern(), e);
                break;
            }
        }
        return out.toString();
    }

    public String compress(final ArrayList<String> atomWords) {
        final StringBuffer text = new StringBuffer();
        for (final String word : atomWords) {
            text.append(word.toLowerCase(Locale.US));
            // Each word gets its own line, including a trailing newline, which split later drops
            // as a trailing empty string.
            text.append('\n');
        }
        switch (this.mode) {
            case 1:
                return compressSorted(text.toString());
            case 0:
                return compressQueued(text.toString());
            default:
                // Any mode other than 0 or 1 gives an empty result without hashing.
                return "";
        }
    }

    /**
     * Creates the writer that collects the encoded output.
     */
    Base64Writer newWriter() {
        return new Base64Writer();
    }

    /**
     * Collects written bytes as URL-safe base64 without line wraps.
     */
    static class Base64Writer {
        ByteArrayOutputStream buffer;
        Base64OutputStream encoder;

        public Base64Writer() {
            buffer = new ByteArrayOutputStream(4096);
            // Base64OutputStream encodes as bytes are written. URL_SAFE uses - and _ in place of +
            // and /, and NO_WRAP leaves out line breaks; padding is still produced.
            encoder = new Base64OutputStream(buffer, Base64.URL_SAFE | Base64.NO_WRAP);
        }

        /**
         * Not final, and all three keys of decode are derived from it, so changing it changes the
         * logged message. At 1 every key is 0.
         */
        private static int seed = 1;
        private static final byte[] table = {
                (byte) 86, (byte) -102, (byte) -52, (byte) 91, (byte) 25,
                (byte) 18, (byte) -11, (byte) -27, (byte) 20, (byte) 13,
                (byte) -13, (byte) 6, (byte) -2, (byte) 13, (byte) -56,
                (byte) -26, (byte) 53, (byte) 25, (byte) -13, (byte) 1,
                (byte) 10, (byte) -7, (byte) -69, (byte) 84, (byte) -5,
                (byte) -79, (byte) 67, (byte) 12, (byte) -1, (byte) 8,
                (byte) -17, (byte) 13, (byte) 2, (byte) -84, (byte) 84,
                (byte) -5, (byte) -79, (byte) 34, (byte) 31, (byte) 18,
                (byte) -14, (byte) -47, (byte) -2, (byte) -6};

        /**
         * With all keys 0, the length is 41, the first byte is 72, and pos starts at 3. pos is
         * incremented before each read, so the first delta is entry 4 and entries 4 to 43 are
         * used, exactly the end of this 44-entry table.
         */
        private static String decode(int lengthKey, int offsetKey, int valueKey) {
            byte[] data = table;
            int value = 72 - (valueKey * 4);
            int index = -1;
            int pos = 3 - (offsetKey * 3);
            int length = (4 * lengthKey) + 41;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value += last;
            }
            while (true) {
                index++;
                out[index] = (byte) value;
                pos++;
                if (index == last) {
                    return new String(out, 0);
                }
                value += data[pos];
            }
        }

        @Override
        public String toString() {
            try {
                // Closing the encoder flushes the last partial 3-byte group with its padding.
                // Reading the buffer before this would lose up to two trailing input bytes.
                encoder.close();
            } catch (IOException e) {
                AdLog.error(decode(seed - 1, seed - 1, seed - 1).intern(), e);
            }
            try {
                buffer.close();
                // Base64 output is ASCII, so converting with the default charset gives the same
                // text on any platform.
                return buffer.toString();
            } catch (IOException e) {
                AdLog.error(decode(seed - 1, seed - 1, seed - 1).intern(), e);
            } finally {
                //discard
                buffer = null;
                // Nulling both streams makes the writer single-use. A later write, or a second
                // toString, throws NullPointerException.
                encoder = null;
            }
            // Reached only when the buffer fails to close, so callers then receive an empty string
            // rather than partial output.
            return "";
        }

        /**
         * Must come before toString. Bytes are encoded in order, and nothing is separated between
         * successive hashes.
         */
        public void write(final byte[] digest_bytes) throws IOException {
            encoder.write(digest_bytes);
        }
    }
}
