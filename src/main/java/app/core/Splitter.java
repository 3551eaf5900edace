package app.core;

// SKELETON
public class Splitter {
}
