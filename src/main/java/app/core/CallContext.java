package app.core;

// SKELETON
public class CallContext {
}
