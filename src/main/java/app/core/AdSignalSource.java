package app.core;

// SKELETON
public interface AdSignalSource {
}
