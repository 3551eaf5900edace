package app.core;

// SKELETON
public class Labels {
}
