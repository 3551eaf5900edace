package app.core;

// SKELETON
public class PageAction {
}
