/*
 * Parses and rewrites a block of HTTP-style header lines. Each header lives both in an ordered
 * list, which writeTo uses to keep input order, and in a per-name list used for lookup and
 * removal, so addHeader and removeHeader update both together. Names are matched exactly, without
 * case folding.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeaderStore {
    private static final byte[] lineSeparator;
    private static final byte[] keyBytes = {110, 60, 52, -112, 11, -12};
    private static int shiftSeed = 21;
    private final List<HeaderEntry> entries = new ArrayList<>();
    /**
     * Keyed by the exact name string; each list holds every entry for that name in arrival order,
     * and LinkedHashMap keeps names in first-seen order.
     */
    private final Map<String, ArrayList<HeaderEntry>> entriesByName = new LinkedHashMap<>();

    static {
        int mask = shiftSeed & 3;
        int i = mask - 1;
        lineSeparator = knead2(mask, i, i + 1).intern().getBytes(Charset.defaultCharset());
    }

    static class HeaderEntry {
        String name;
        String value;

        HeaderEntry(String name2, String value2) {
            name = name2;
            value = value2;
        }
    }

    /**
     * Reads lines until readLine returns null. Each line is split at the first ':' (char 58), so a
     * value may itself contain colons. Name and value are trimmed, and a line with no colon throws
     * IOException.
     */
    HeaderStore(InputStream inputStream) throws IOException {
        String num = IoUtils2.readLine(inputStream);
        while (num != null) {
            int i = num.indexOf(58);
            if (i == -1) {
                throw new IOException();
            }
            addHeader(num.substring(0, i).trim(), num.substring(i + 1).trim());
            num = IoUtils2.readLine(inputStream);
        }
    }

    // Decodes a string from keyBytes.
    private static String knead2(int mod, int length2, int shift) {
        int length = length2 * 4 + 2;
        int key = 58 - mod * 45;
        byte[] table = keyBytes;
        int shift2 = 4 - shift;
        int i = 0;
        byte[] result = new byte[length];
        if (table == null) {
            key = shift2 + length - 14;
        }
        while (true) {
            int i2 = i;
            shift2++;
            i = i2 + 1;
            result[i2] = (byte) key;
            if (i == length) {
                return new String(result, 0);
            }
            key = key + table[shift2] - 14;
        }
    }

    String getHeader(String str) {
        ArrayList<HeaderEntry> list = entriesByName.get(str);
        if (list != null) {
            // With duplicate headers the last one added wins; for example after Foo: a and then
            // Foo: b this returns b.
            return list.get(list.size() - 1).value;
        }
        return null;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        for (HeaderEntry headerEntry : entries) {
            String name = headerEntry.name;
            // Each header is written as its name, a fixed separator string and its value, then
            // lineSeparator; the extra lineSeparator after the loop closes the block.
            outputStream.write(new StringBuilder(name).append(knead2(0, 0, 0).intern()).append(headerEntry.value).toString().getBytes(Charset.defaultCharset()));
            outputStream.write(lineSeparator);
        }
        outputStream.write(lineSeparator);
    }

    public void addHeader(String str, String str2) {
        HeaderEntry headerEntry = new HeaderEntry(str, str2);
        entries.add(headerEntry);
        ArrayList<HeaderEntry> list = entriesByName.get(str);
        if (list == null) {
            list = new ArrayList<>(1);
            entriesByName.put(str, list);
        }
        list.add(headerEntry);
    }

    boolean hasHeader(String str) {
        return entriesByName.get(str) != null;
    }

    public boolean removeHeader(String str) {
        ArrayList<HeaderEntry> list = entriesByName.remove(str);
        if (list == null) {
            return false;
        }
        // Entries are removed from the ordered list by identity, since HeaderEntry does not
        // override equals, so every duplicate of the name is dropped.
        for (HeaderEntry headerEntry : list) entries.remove(headerEntry);
        return true;
    }
}
