package app.core;

// SKELETON
public class ObjectPool {
}
