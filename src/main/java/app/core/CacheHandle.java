package app.core;

// SKELETON
public class CacheHandle {
}
