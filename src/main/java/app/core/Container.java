package app.core;

import java.util.PriorityQueue;

/**
 * Runs of consecutive words of a text, each with a number drawn from its words.
 */
final class Container {
    private Container() {
    }

    static final class Entry {
        final String text;
        final long value;

        Entry(String text, long value) {
            this.text = text;
            this.value = value;
        }
    }

    /**
     * Adds every run of length words to the queue, keeping only the limit runs with the highest
     * numbers.
     */
    static void add(String[] words, int limit, int length, PriorityQueue<Entry> queue) {
        for (int start = 0; start + length <= words.length; start++) {
            StringBuilder text = new StringBuilder();
            long value = 0;
            for (int i = start; i < start + length; i++) {
                if (i > start) {
                    text.append(' ');
                }
                text.append(words[i]);
                value = value * 31 + (TokenConverter.toInt(words[i]) & 0xffffffffL);
            }
            queue.add(new Entry(text.toString(), value & Long.MAX_VALUE));
            if (queue.size() > limit) {
                queue.poll();
            }
        }
    }
}
