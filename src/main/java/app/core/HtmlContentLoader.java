package app.core;

// SKELETON
public class HtmlContentLoader {
}
