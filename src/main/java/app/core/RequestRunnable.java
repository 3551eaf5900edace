package app.core;

// SKELETON
public class RequestRunnable {
}
