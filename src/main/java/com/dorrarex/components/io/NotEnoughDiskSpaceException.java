package com.dorrarex.components.io;

import java.io.IOException;

/**
 * The disk has no room for the file to be written.
 */
public class NotEnoughDiskSpaceException extends IOException {
    public NotEnoughDiskSpaceException() {
    }
}
