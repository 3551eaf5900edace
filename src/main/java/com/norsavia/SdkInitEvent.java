package com.norsavia;

/**
 * Steps of the SDK start that init listeners are told of.
 */
public enum SdkInitEvent {
    NativeInited
}
