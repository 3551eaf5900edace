package app.core;

// SKELETON
public interface PluginRequest {
}
