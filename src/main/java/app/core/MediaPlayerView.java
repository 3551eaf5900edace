package app.core;

// SKELETON
public class MediaPlayerView {
}
