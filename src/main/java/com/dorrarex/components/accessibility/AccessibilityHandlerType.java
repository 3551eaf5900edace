package com.dorrarex.components.accessibility;

import android.view.accessibility.AccessibilityEvent;

/**
 * The component an accessibility handler is registered for, with the event types it gets.
 */
public enum AccessibilityHandlerType {
    Task_Reputation(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED),
    /** The web filter reads the address that a browser shows. */
    Web_Filter(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED | AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);

    private final int events;

    AccessibilityHandlerType(int events) {
        this.events = events;
    }

    /** The AccessibilityEvent type bits the handler gets. */
    public int getEvents() {
        return events;
    }
}
