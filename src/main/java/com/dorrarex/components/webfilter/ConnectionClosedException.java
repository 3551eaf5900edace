package com.dorrarex.components.webfilter;

import java.io.IOException;

/**
 * The other side closed the connection before a whole request or reply was read.
 */
public class ConnectionClosedException extends IOException {
    public ConnectionClosedException() {
    }
}
