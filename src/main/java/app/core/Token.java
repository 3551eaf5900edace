package app.core;

// SKELETON
public class Token {
}
