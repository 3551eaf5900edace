package com.norsavia.sdkstatus;

/**
 * State of one SDK component as the local status reports it.
 */
public enum ComponentStatus {
    OK,
    Off,
    InsufficientPermission,
    SocketListeningError,
    AvBasesCorrupted
}
