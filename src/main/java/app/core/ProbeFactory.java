package app.core;

// SKELETON
public class ProbeFactory {
}
