package com.evvania.kmsshared.utils;

/**
 * An error whose message is for the user: the crash filter shows it and restarts the app.
 */
public class KisUserException extends RuntimeException {

    public KisUserException(String message) {
        super(message);
    }
}
