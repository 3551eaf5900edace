package com.dorrarex.kts.antitheft.remoting;

/**
 * The portal answered a request with an error code.
 */
public class ServerErrorException extends Exception {
    private final int error;

    public ServerErrorException(int error) {
        super("error " + error);
        this.error = error;
    }

    public int getError() {
        return this.error;
    }
}
