package com.evvania.kmsshared.utils;

/**
 * An error whose message is for the user: the crash filter shows it and restarts the app. Written
 * minimal by P13 with the members its callers use; P14 owns it.
 */
public class KisUserException extends RuntimeException {

    public KisUserException(String message) {
        super(message);
    }
}
