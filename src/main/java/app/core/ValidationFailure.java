package app.core;

/**
 * Marks an XML binding failure that a validation event caused.
 */
public interface ValidationFailure {
}
