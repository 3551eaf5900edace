package app.core;

// SKELETON
public class LoadCallbacks {
}
