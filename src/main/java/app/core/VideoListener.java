package app.core;

// SKELETON
public class VideoListener {
}
