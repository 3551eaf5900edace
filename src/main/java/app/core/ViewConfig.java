package app.core;

// SKELETON
public class ViewConfig {
}
