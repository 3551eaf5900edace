package app.core;

// SKELETON
public class ErrorPolicy {
}
