package com.dorrarex.components.ipm;

/**
 * Application version in a message server request.
 */
public class ApplicationVersion {
    public final String mVersion;

    public ApplicationVersion(String version) {
        this.mVersion = version;
    }
}
