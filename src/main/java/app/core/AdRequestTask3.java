package app.core;

// SKELETON
public class AdRequestTask3 {
}
