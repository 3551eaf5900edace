package app.core;

// SKELETON
public class NativeFormatJsHandler {
}
