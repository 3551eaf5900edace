package app.core;

// SKELETON
public class Section {
}
