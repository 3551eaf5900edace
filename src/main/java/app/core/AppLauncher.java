package app.core;

// SKELETON
public class AppLauncher {
}
