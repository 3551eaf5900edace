package com.norsavia.remoting;

/**
 * A remote call was made again from the thread that is still waiting for its reply.
 */
public class IllegalCallException extends RuntimeException {
}
