package app.core;

// SKELETON
public class LoadCompleteTask {
}
