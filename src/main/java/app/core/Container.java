package app.core;

// SKELETON
public class Container {
}
