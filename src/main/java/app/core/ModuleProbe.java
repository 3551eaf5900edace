package app.core;

// SKELETON
public class ModuleProbe {
}
