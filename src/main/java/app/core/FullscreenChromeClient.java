package app.core;

// SKELETON
public class FullscreenChromeClient {
}
