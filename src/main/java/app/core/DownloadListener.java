package app.core;

// SKELETON
public class DownloadListener {
}
