package app.core;

/**
 * Options for a StreamManager; the manager reads none yet.
 */
public interface StreamConfig {
}
