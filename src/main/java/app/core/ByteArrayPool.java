package app.core;

// SKELETON
public class ByteArrayPool {
}
