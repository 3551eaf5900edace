package com.norsavia.secureconnection;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * How ConnectionGuard picks an address: the first trusted one, or the first of them that accepts
 * a connection.
 */
@PublicAPI
public enum ConnectionMode {
    FirstIpOnly,
    AllIps
}
