package app.core;

/** A result that holds something to be released once it has been used. */
public interface Releasable {

    void release();
}
