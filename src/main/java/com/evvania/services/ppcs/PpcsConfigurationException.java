package com.evvania.services.ppcs;

/**
 * The server configuration read from the app's files is missing, incomplete or malformed.
 */
public class PpcsConfigurationException extends RuntimeException {

    public PpcsConfigurationException(String message) {
        super(message);
    }
}
