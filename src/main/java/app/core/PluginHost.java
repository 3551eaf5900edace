package app.core;

// SKELETON
public interface PluginHost {
}
