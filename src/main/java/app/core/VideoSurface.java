package app.core;

// SKELETON
public class VideoSurface {
}
