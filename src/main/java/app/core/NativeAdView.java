package app.core;

// SKELETON
public class NativeAdView {
}
