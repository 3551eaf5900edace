package app.core;

// SKELETON
public class ContentLoadTask {
}
