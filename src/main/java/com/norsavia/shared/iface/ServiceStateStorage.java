package com.norsavia.shared.iface;

import java.io.IOException;

/**
 * Keeps a ServiceState: write saves it, read loads it back.
 */
public interface ServiceStateStorage {
    void write(ServiceState state) throws IOException;

    void read(ServiceState state) throws IOException;
}
