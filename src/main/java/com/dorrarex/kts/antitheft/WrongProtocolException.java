package com.dorrarex.kts.antitheft;

/**
 * The portal answered with a body that is not the expected JSON.
 */
public class WrongProtocolException extends Exception {

    public WrongProtocolException(Throwable cause) {
        super(cause);
    }
}
