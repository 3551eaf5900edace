package app.core;

// SKELETON
public class ClickTracker {
}
