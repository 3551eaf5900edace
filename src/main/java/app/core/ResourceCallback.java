package app.core;

// SKELETON
public class ResourceCallback {
}
