package app.core;

// SKELETON
public class ParcelableRequest3 {
}
