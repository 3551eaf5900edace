package app.core;

// SKELETON
public class NativeAdJsonParser {
}
