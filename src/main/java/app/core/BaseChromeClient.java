package app.core;

// SKELETON
public class BaseChromeClient {
}
