package app.core;

// SKELETON
public class TimeoutTask {
}
