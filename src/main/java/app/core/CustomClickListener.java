package app.core;

// SKELETON
public class CustomClickListener {
}
