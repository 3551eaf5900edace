package app.core;

/**
 * Gives access to an Controller2; the interface sets no rule on its lifetime.
 */
public interface Provider {
    Controller2 getDelegate();
}
