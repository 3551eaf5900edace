package app.core;

// SKELETON
public interface HandlerFactory {
}
