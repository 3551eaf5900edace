package app.core;

// SKELETON
public class SchemeFilter {
}
