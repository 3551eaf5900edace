package app.core;

// SKELETON
public class ViewTracker {
}
