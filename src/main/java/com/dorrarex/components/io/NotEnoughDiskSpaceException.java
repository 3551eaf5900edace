package com.dorrarex.components.io;

import java.io.IOException;

/**
 * A file could not be written because the storage lacks the room it needs. Callers catch it ahead
 * of IOException, to report a full disk apart from other I/O failures.
 */
public class NotEnoughDiskSpaceException extends IOException {
    private static final long serialVersionUID = 1L;
}
