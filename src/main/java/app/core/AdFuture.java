package app.core;

// SKELETON
public class AdFuture {
}
