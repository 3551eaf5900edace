package app.core;

// SKELETON
public class AsyncLoader {
}
