package com.norsavia.secureconnection;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

/**
 * The host's addresses are not trusted by the DNS check.
 */
@PublicAPI
public class UntrustedDnsException extends IOException {
    public UntrustedDnsException(String message) {
        super(message);
    }
}
