package com.evvania.gui;

/**
 * What the ongoing status notification shows: the issues, a scan's progress, or the licence
 * problem.
 */
public enum NotificationMode {
    Normal,
    Scanning,
    Expired
}
