package app.core;

// SKELETON
public class ViewFactory {
}
