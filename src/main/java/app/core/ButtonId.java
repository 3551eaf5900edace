package app.core;

/**
 * The menu buttons of the main screen; each button's view carries its id as tag.
 */
public enum ButtonId {
    SCAN_MENU_BUTTON,
    UPDATE_MENU_BUTTON,
    AUTOMATIC_SCAN_BUTTON,
    CALL_SMS_STATUS_MENU_BUTTON,
    AT_PORTAL_MENU_BUTTON,
    SMS_ANTIPHISHING_BUTTON,
    SAFE_BROWSER_MENU_BUTTON,
    PRIVACY_PROTECTION_MENU_BUTTON,
    SETTINGS_MENU_BUTTON,
    EMPTY_KIS_MENU_BUTTON
}
