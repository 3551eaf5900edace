package app.core;

// SKELETON
public class TokenConverter {
}
