package app.core;

// SKELETON
public class SizeSpec {
}
