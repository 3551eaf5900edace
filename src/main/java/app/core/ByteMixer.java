package app.core;

// SKELETON
public class ByteMixer {
}
