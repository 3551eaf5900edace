package app.core;

// SKELETON
public class DialogHost {
}
