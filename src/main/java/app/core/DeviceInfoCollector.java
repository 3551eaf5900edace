package app.core;

// SKELETON
public class DeviceInfoCollector {
}
