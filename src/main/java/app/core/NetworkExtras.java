package app.core;

// SKELETON
public class NetworkExtras {
}
