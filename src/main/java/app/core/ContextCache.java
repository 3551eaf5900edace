/*
 * Builds a DeviceSnapshot for each Context and keeps the latest one in a weak map, so an entry
 * goes away once its Context is collected. A snapshot is built from scratch when there is no
 * entry, the entry has outlived the configured TTL, or reuse is switched off; otherwise the
 * previous snapshot seeds the builder.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;

import java.util.WeakHashMap;

@Keep
public final class ContextCache {

    private WeakHashMap<Context, CacheEntry> cache = new WeakHashMap<Context, CacheEntry>();

    public DeviceSnapshot getInfo(Context context) {
        DeviceSnapshot info = null;
        CacheEntry entry = cache.get(context);
        if (entry == null
                || entry.isExpired()
                || Defaults2.REUSE_PREVIOUS_INFO.get().booleanValue() == false) {
            info = new DeviceSnapshot.DeviceInfoBuilder(context).build();
        } else {
            info = new DeviceSnapshot.DeviceInfoBuilder(context, entry.value).build();
        }
        // Every call stores a new entry with a fresh timestamp, so the TTL is measured from the
        // most recent call, not from the first build.
        cache.put(context, new CacheEntry(info));
        return info;
    }

    class CacheEntry {
        public final DeviceSnapshot value;
        public final long createdAt = AdLogger.getDataBridge().now();

        public CacheEntry(DeviceSnapshot value) {
            this.value = value;
        }

        public boolean isExpired() {
            // An entry is expired only once now is past creation time plus TTL. For example,
            // created at 1000 with a TTL of 500, it is still valid at 1500 and expired at 1501.
            return createdAt + Defaults2.INFO_CACHE_TTL.get() < AdLogger.getDataBridge().now();
        }
    }
}
