package com.dorrarex.components.accessibility;

/**
 * The component an accessibility handler is registered for.
 */
public enum AccessibilityHandlerType {
    Task_Reputation
}
