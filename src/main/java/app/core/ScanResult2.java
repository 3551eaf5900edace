package app.core;

import java.util.Vector;

/**
 * Result data with a name, a size, a timestamp and a set of items.
 *
 */
public interface ScanResult2{

    boolean isReady();

    long getTimestamp();

    String getName();

    int getSize();

    /**
     * The element type is not fixed, so callers must cast each item.
     */
    Vector<?> getItems();
}
