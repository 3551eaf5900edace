package app.core;

// SKELETON
public class JsonEventLogger {
}
