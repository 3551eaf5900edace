package com.norsavia.antivirus.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native scanning engine, which cannot be had. It reads its threat patterns from
 * its own data file (stubs/engine/patterns.txt, or the file the system property
 * "norsavia.engine.patterns" names) and reports an object infected when its content holds one of
 * them; any other object is clean.
 * The data file has one "name TAB pattern" a line; "#" starts a comment and "\xNN" in a pattern
 * stands for the byte NN.
 */
public final class NativeEngine {
    private static NativeEngine instance;
    private final List<String> names = new ArrayList<>();
    private final List<byte[]> patterns = new ArrayList<>();
    private int longest;

    private NativeEngine(File data) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(data), StandardCharsets.ISO_8859_1))) {
            for (String line; (line = in.readLine()) != null; ) {
                int tab = line.indexOf('\t');
                if (line.startsWith("#") || tab <= 0 || tab == line.length() - 1) {
                    continue;
                }
                byte[] pattern = unescape(line.substring(tab + 1));
                names.add(line.substring(0, tab));
                patterns.add(pattern);
                longest = Math.max(longest, pattern.length);
            }
        }
    }

    public static synchronized NativeEngine get() throws IOException {
        if (instance == null) {
            instance = new NativeEngine(new File(System.getProperty("norsavia.engine.patterns", "stubs/engine/patterns.txt")));
        }
        return instance;
    }

    private static byte[] unescape(String text) {
        byte[] out = new byte[text.length()];
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.startsWith("\\x", i) && i + 4 <= text.length()) {
                out[n++] = (byte) Integer.parseInt(text.substring(i + 2, i + 4), 16);
                i += 3;
            } else {
                out[n++] = (byte) text.charAt(i);
            }
        }
        return Arrays.copyOf(out, n);
    }

    /** The number of threat records. */
    public int count() {
        return patterns.size();
    }

    /**
     * Reads the stream to its end.
     * @return name of the first pattern found in the content, or null for clean content
     */
    public String scan(InputStream in) throws IOException {
        // The buffer keeps the last longest - 1 bytes of the previous read, so a pattern that
        // spans two reads is still found.
        byte[] buf = new byte[Math.max(8192, longest * 2)];
        int kept = 0;
        String found = null;
        for (int read; (read = in.read(buf, kept, buf.length - kept)) > 0; ) {
            int filled = kept + read;
            for (int p = 0; p < patterns.size() && found == null; p++) {
                if (indexOf(buf, filled, patterns.get(p)) >= 0) {
                    found = names.get(p);
                }
            }
            kept = Math.min(filled, Math.max(longest - 1, 0));
            System.arraycopy(buf, filled - kept, buf, 0, kept);
        }
        return found;
    }

    private static int indexOf(byte[] data, int length, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
