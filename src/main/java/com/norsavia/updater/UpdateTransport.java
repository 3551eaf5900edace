package com.norsavia.updater;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

import app.core.IndexUpdater;

/**
 * Connection source for the updater. Updater keeps one instance per implementing class.
 */
@PublicAPI
public interface UpdateTransport extends IndexUpdater.ConnectionFactory {

    public interface Connection extends IndexUpdater.Connection {
    }

    /**
     * IOExceptions from opening the connection reach the caller.
     */
    Connection openConnection(String str) throws IOException;
}
