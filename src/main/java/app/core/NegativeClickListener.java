package app.core;

// SKELETON
public class NegativeClickListener {
}
