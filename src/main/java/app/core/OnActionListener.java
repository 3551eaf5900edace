package app.core;

// SKELETON
public interface OnActionListener {
}
