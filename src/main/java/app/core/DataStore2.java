package app.core;

// SKELETON
public class DataStore2 {
}
