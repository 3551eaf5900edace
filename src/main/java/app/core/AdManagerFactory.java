package app.core;

// SKELETON
public class AdManagerFactory {
}
