package com.norsavia.shared.iface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * State of a service that a ServiceStateStorage keeps between runs.
 */
public interface ServiceState {
    void load(InputStream stream) throws IOException;

    void save(OutputStream stream) throws IOException;
}
