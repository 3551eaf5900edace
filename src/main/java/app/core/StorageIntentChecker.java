package app.core;

// SKELETON
public class StorageIntentChecker {
}
