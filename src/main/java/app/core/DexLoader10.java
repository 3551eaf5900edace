package app.core;

// SKELETON
public class DexLoader10 {
}
