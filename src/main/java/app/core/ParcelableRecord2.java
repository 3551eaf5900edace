package app.core;

// SKELETON
public class ParcelableRecord2 {
}
