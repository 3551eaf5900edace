package app.core;

// SKELETON
public class CacheResult {
}
