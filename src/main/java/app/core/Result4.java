package app.core;

// SKELETON
public interface Result4 {
}
