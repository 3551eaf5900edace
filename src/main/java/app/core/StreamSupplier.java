package app.core;

import java.io.InputStream;

/**
 * Source of an input stream opened on demand.
 */
public interface StreamSupplier {
    InputStream openStream();
}
