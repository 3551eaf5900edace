package com.dorrarex.components.ucp;

/**
 * Connection state of the portal account, as the connect client reports it by code.
 */
public enum UcpConnectionStatus {
    Unregistered(0),
    Registered(1),
    Connected(2);

    private final int code;

    UcpConnectionStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * An unknown code counts as Unregistered.
     */
    public static UcpConnectionStatus valueOf(int code) {
        for (UcpConnectionStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return Unregistered;
    }
}
