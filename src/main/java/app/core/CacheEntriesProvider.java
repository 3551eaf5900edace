package app.core;

import java.util.Map;

public interface CacheEntriesProvider {
    Map<String, ? extends IndexUpdater.FlagSource> getEntries();
}
