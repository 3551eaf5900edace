package app.core;

// SKELETON
public class ScreenTextMonitor {
}
