package app.core;

// SKELETON
public class LineComparator {
}
