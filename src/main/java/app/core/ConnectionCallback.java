package app.core;

// SKELETON
public class ConnectionCallback {
}
