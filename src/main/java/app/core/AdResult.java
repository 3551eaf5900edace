package app.core;

// SKELETON
public class AdResult {
}
