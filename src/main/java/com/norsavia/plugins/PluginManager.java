package com.norsavia.plugins;

/**
 * The SDK's plugin manager as NorsaVia hands it out.
 */
public interface PluginManager {
}
