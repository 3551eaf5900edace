package app.core;

// SKELETON
public class ScrollListener {
}
