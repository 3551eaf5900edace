package com.norsavia.secureconnection;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

/**
 * The URL's reputation is bad.
 */
@PublicAPI
public class UntrustedUrlReputationException extends IOException {
    public UntrustedUrlReputationException(String message) {
        super(message);
    }
}
