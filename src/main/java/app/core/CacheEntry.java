package app.core;

// SKELETON
public class CacheEntry {
}
