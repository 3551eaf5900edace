package com.evvania.menu;

/**
 * Tint of a menu button: Warning marks a button whose feature needs the user's attention.
 */
public enum MenuButtonState {
    Normal,
    Warning
}
