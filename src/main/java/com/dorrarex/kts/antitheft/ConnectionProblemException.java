package com.dorrarex.kts.antitheft;

/**
 * A request to the portal got no usable answer: no connection, a handshake refused for the
 * device's time, or an error status with the server's text.
 */
public class ConnectionProblemException extends Exception {
    /** The portal's answer text while it is closed for maintenance. */
    public static final String SERVICE_UNDER_MAINTENANCE = "maintenance";

    public enum ConnectionProblemType {
        NO_CONNECTION,
        WRONG_TIME
    }

    public ConnectionProblemException() {
    }

    public ConnectionProblemException(String message) {
        super(message);
    }

    public ConnectionProblemException(ConnectionProblemType type) {
        super(type.name());
    }

    public boolean isServiceUnderMaintenance() {
        return SERVICE_UNDER_MAINTENANCE.equals(getMessage());
    }
}
