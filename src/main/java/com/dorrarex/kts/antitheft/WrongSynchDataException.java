package com.dorrarex.kts.antitheft;

/**
 * A command result could not be handed to the portal.
 */
public class WrongSynchDataException extends RuntimeException {

    public WrongSynchDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
