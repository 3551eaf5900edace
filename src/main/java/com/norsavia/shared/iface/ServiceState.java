package com.norsavia.shared.iface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A piece of state that saves itself to a stream and loads itself back.
 */
public interface ServiceState {
    void load(InputStream stream) throws IOException;

    void save(OutputStream stream) throws IOException;
}
