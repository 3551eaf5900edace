package app.core;

// SKELETON
public class PageBridge {
}
