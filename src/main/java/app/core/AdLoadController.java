package app.core;

// SKELETON
public class AdLoadController {
}
