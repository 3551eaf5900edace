package app.core;

// SKELETON
public class EventReporter {
}
