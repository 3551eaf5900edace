package app.core;

// SKELETON
public class AdsClientLoader {
}
