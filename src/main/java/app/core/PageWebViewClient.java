package app.core;

// SKELETON
public class PageWebViewClient {
}
