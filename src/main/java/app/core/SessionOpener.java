package app.core;

import java.io.IOException;

/**
 * Opens a ResourceStore; failures surface as IOException.
 */
public interface SessionOpener {
    ResourceStore open() throws IOException;
}
