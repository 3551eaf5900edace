package app.core;

// SKELETON
public class DeviceSnapshot {
}
