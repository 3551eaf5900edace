package com.dorrarex.components.ucp;

/**
 * Kind of device a device descriptor names to the portal.
 */
public enum UcpDeviceType {
}
