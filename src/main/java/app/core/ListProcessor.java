package app.core;

// SKELETON
public class ListProcessor {
}
