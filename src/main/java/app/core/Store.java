package app.core;

// SKELETON
public interface Store {
}
