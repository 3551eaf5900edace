package app.core;

// SKELETON
public class InitParams {
}
