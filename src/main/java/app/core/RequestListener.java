package app.core;

// SKELETON
public class RequestListener {
}
