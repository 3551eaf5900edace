package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into words: the runs of letters and digits.
 */
final class Splitter {
    private Splitter() {
    }

    static String[] split(String text) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                word.append(c);
            } else if (word.length() > 0) {
                words.add(word.toString());
                word.setLength(0);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words.toArray(new String[words.size()]);
    }
}
