package com.dorrarex.components.ucp;

/**
 * Whether the device is registered with the portal and connected to it.
 */
public enum UcpConnectionStatus {
    Unregistered,
    Connected
}
