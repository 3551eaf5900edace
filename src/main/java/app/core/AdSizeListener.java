package app.core;

// SKELETON
public class AdSizeListener {
}
