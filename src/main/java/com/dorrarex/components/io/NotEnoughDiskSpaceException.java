package com.dorrarex.components.io;

import java.io.IOException;

/**
 * Thrown when a file would not fit in the space left on its volume.
 */
public class NotEnoughDiskSpaceException extends IOException {
    public NotEnoughDiskSpaceException() {
    }
}
