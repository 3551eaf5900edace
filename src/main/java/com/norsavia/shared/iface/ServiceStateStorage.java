package com.norsavia.shared.iface;

import java.io.IOException;

/**
 * Where the SDK keeps a piece of state: write hands the state a stream to save into, read hands it
 * one to load from.
 */
public interface ServiceStateStorage {
    void write(ServiceState state) throws IOException;

    void read(ServiceState state) throws IOException;
}
