package app.core;

// SKELETON
public class AdSizeFactory {
}
