package app.core;

// SKELETON
public class AdTargetingInfo {
}
