package app.core;

// SKELETON
public class AdRequest2 {
}
