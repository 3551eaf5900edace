package app.core;

// SKELETON
public class LaunchCallback {
}
