package app.core;

// SKELETON
public class WeakViewListener {
}
