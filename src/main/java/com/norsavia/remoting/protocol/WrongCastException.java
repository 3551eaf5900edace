package com.norsavia.remoting.protocol;

/**
 * A remoting message held a value of another type than the one read.
 */
public class WrongCastException extends RuntimeException {
}
