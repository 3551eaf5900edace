package app.core;

// SKELETON
public class NavigationListener {
}
