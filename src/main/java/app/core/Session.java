package app.core;

// SKELETON
public class Session {
}
