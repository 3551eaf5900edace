package app.core;

// SKELETON
public class AttributeReader {
}
