/*
 * Lets a caller through at most once per minInterval, with time taken from
 * AdLogger.getDataBridge().now().
 */
package app.core;

public class Throttle {
    private long minInterval;
    /**
     * Starting at Long.MIN_VALUE lets the first call pass for any normal clock value.
     */
    private long lastAllowed = Long.MIN_VALUE;
    private Object lock = new Object();

    public Throttle(long minInterval) {
        this.minInterval = minInterval;
    }

    public boolean tryAcquire() {
        boolean allow = false;
        synchronized (lock) {
            long now = AdLogger.getDataBridge().now();
            // Example with minInterval 1000 and a pass at 5000: 5999 is refused, while 6000 passes
            // and moves lastAllowed to 6000. Refused calls leave lastAllowed unchanged.
            if (lastAllowed + minInterval <= now) {
                lastAllowed = now;
                allow = true;
            }
        }
        return allow;
    }
}
