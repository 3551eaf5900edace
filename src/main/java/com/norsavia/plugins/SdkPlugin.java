package com.norsavia.plugins;

/**
 * A plugin the SDK loads from a component bundle.
 */
public interface SdkPlugin {
}
