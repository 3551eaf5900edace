package app.core;

/**
 * Gives access to an OperationStatus; the interface sets no rule on its lifetime.
 */
public interface Provider {
    OperationStatus getDelegate();
}
