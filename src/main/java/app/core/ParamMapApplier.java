package app.core;

// SKELETON
public class ParamMapApplier {
}
