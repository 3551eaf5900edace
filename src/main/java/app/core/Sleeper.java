/*
 * Sleeps the calling thread 100 ms; backoff sleeps only while i is below 4.
 */
package app.core;

public class Sleeper {
    public static void backoff(int i) {
        if (i + 1 < 5) {
            pause();
        }
    }

    public static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
    }
}
