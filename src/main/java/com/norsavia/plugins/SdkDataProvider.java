package com.norsavia.plugins;

/**
 * Data the SDK hands to its plugins, and settings plugins hand back, by owner and type name.
 */
public interface SdkDataProvider {
    Object getSdkData(String dataOwner, String typeName);

    void setSdkData(String dataOwner, String typeName, Object data);
}
