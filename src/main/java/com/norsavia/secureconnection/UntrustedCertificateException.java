package com.norsavia.secureconnection;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

/**
 * The server's certificate is not trusted, or it could not be checked.
 */
@PublicAPI
public class UntrustedCertificateException extends IOException {
    public UntrustedCertificateException(String message) {
        super(message);
    }

    public UntrustedCertificateException(Throwable cause) {
        super(cause);
    }
}
