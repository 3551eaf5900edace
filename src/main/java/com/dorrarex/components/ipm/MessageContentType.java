package com.dorrarex.components.ipm;

/**
 * What a message's link holds: the text itself, or the address of the page to show.
 */
public enum MessageContentType {
    ContentString(0),
    ContentUrl(1);

    private final int intValue;

    MessageContentType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return this.intValue;
    }

    public static MessageContentType getTypeByInt(int value) {
        return value == ContentUrl.intValue ? ContentUrl : ContentString;
    }
}
