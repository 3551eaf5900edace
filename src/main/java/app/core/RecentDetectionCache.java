/*
 * Remembers the times at which file paths were recorded so that isRecent can tell whether a
 * ThreatInfo's full path was seen within the last three seconds. record stamps the path with the
 * current time. Before that, once the map holds more than ten entries, it drops stale entries and
 * then trims the excess.
 */
package app.core;

import com.norsavia.antivirus.ThreatInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RecentDetectionCache {
    private static final long ttlMillis = TimeUnit.SECONDS.toMillis(  3);
    private final ConcurrentHashMap<String, Long> entries = new ConcurrentHashMap();

    private void evictExpired(long now) {
        Iterator<Map.Entry<String, Long>> it = this.entries.entrySet().iterator();
        while (it.hasNext()) {
            if (!isFresh(now, it.next().getValue())) {
                it.remove();
            }
        }
        // Trimming removes overflow minus one entries in the map's iteration order, which is not
        // insertion order. Example: 13 entries give overflow 3, two are removed, and 11 remain.
        int overflow = this.entries.size() -   10;
        if (overflow > 0) {
            it = this.entries.entrySet().iterator();
            while (it.hasNext()) {
                it.next();
                overflow--;
                if (overflow == 0) {
                    return;
                }
                it.remove();
            }
        }
    }

    private static boolean isFresh(long now, Long timestamp) {
        // A missing timestamp, or one later than now, counts as stale; an entry exactly 3000 ms
        // old still counts as fresh.
        return timestamp != null && now >= timestamp && now - timestamp <= ttlMillis;
    }

    public void clear() {
        this.entries.clear();
    }

    public void record(String filePath, String fileName) {
        long now = System.currentTimeMillis();
        // The check runs before the put, so the map reaches 11 entries before any eviction
        // happens.
        if (this.entries.size() >   10) {
            evictExpired(now);
        }
        this.entries.put(filePath, Long.valueOf(now));
    }

    public boolean isRecent(ThreatInfo info) {
        return isFresh(System.currentTimeMillis(), this.entries.get(info.getFileFullPath()));
    }
}
