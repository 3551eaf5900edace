package app.core;

// SKELETON
public class AdSize2 {
}
