package app.core;

// SKELETON
public class SettingsValues {
}
