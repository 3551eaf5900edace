package app.core;

// SKELETON
public class ResultRunnable {
}
