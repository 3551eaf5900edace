package app.core;

// SKELETON
public class WebViewBridge {
}
