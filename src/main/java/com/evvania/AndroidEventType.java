package com.evvania;

import com.evvania.permissions.KisaComponent;

import app.core.PermissionsEvent;

/**
 * Changes of the device's state that the app reacts to: device administration, location,
 * runtime permissions of a component, accessibility.
 */
public enum AndroidEventType {
    DeviceAdminEnabled,
    DeviceAdminDisabled,
    GpsEnabled,
    GpsDisabled,
    PermissionsGranted,
    PermissionsDenied,
    AccessibilityChanged;

    public PermissionsEvent newEvent() {
        return new PermissionsEvent(this, null);
    }

    public PermissionsEvent newEvent(KisaComponent component) {
        return new PermissionsEvent(this, component);
    }
}
