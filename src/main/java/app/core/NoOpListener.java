package app.core;

/**
 * Empty ComponentState that FeatureManagerImpl hands to every feature it registers.
 */
public final class NoOpListener implements ComponentState {}
