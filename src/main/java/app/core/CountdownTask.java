/*
 * Completes a combined future once every source future has finished. Each source gets its own
 * instance, and all instances share one counter. The run that brings the count up to the expected
 * total gathers every source value through Futures.getAllValues and sets that list as the target's
 * result. If gathering fails, it logs a warning and cancels the target.
 */
package app.core;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

final class CountdownTask implements Runnable {
    /**
     * One counter shared by all tasks made for the same target; each finished source adds one.
     */
    final AtomicInteger arrived;
    final int expected;
    final SettableFuture target;
    final List sources;

    CountdownTask(AtomicInteger arrived, int expected, SettableFuture target, List source) {
        this.arrived = arrived;
        this.expected = expected;
        this.target = target;
        this.sources = source;
    }

    private static final byte[] payload = new byte[]{80, 79, -12, 101, 25, -13, 1, 10, -7, -69, 84, -5, -79, 67, 12, -1, 8, -17, 13, 2, -84, 76, -3, 10, 1, -84, 79, -9, -70, 70, 15, -1, 1, -3, -13, 14, -83, 84, -5, -79, 65, -65, 70, 15, -1, 1, -3, -13, -69, 79, -9, -70, 76, -3, 10, 1};
    private static int salt = 35;

    // Decodes an obfuscated string from the byte table.
    private static String decode(int i, int i2, int i3) {
        // Builds 53 - i*4 chars from a running sum that starts at 85 + i3*4 and adds table entries
        // from offset 4 - i2*3 onward.
        int index = 3 - i2 * 3;
        int pos = 0;
        int value = i3 * 4 + 85;
        byte[] data = payload;
        int length = 53 - i * 4;
        byte[] out = new byte[length];
        if (data == null) {
            value = index + length;
        }
        while (true) {
            index++;
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            value += data[index];
        }
    }

    @Override
    public void run() {
        // incrementAndGet gives each run its own count. With one run per source, only the last run
        // reaches expected and completes the target.
        if (arrived.incrementAndGet() >= expected) {
            try {
                target.setResult(Futures.getAllValues(sources));
            } catch (CancellationException | ExecutionException | InterruptedException e) {
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                // One table entry supplies all three decode arguments for the warning text.
                int key = payload[6] - 1;
                AdLog.warn(decode(key, key, key).intern(), e);
                // The true flag is required, because SettableFuture.cancel changes nothing when
                // passed false.
                target.cancel(true);
            }
        }
    }
}
