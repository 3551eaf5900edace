package app.core;

// SKELETON
public class TouchListener {
}
