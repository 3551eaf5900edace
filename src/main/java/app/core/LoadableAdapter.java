package app.core;

// SKELETON
public class LoadableAdapter {
}
