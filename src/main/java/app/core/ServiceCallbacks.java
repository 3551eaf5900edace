package app.core;

// SKELETON
public class ServiceCallbacks {
}
