package app.core;

// SKELETON
public class PendingFutures {
}
