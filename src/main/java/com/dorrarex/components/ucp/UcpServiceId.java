package com.dorrarex.components.ucp;

/**
 * Portal service a device descriptor belongs to.
 */
public enum UcpServiceId {
}
