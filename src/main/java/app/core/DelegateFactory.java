package app.core;

// SKELETON
public class DelegateFactory {
}
