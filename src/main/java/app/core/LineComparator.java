package app.core;

import java.util.Comparator;

/**
 * Puts the longer of two lines first.
 */
class LineComparator implements Comparator<String> {
    final LineCompressor compressor;

    LineComparator(LineCompressor compressor) {
        this.compressor = compressor;
    }

    @Override
    public int compare(String a, String b) {
        return b.length() - a.length();
    }
}
