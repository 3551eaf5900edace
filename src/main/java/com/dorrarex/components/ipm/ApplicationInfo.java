package com.dorrarex.components.ipm;

/**
 * The application in a message server request: its id and version.
 */
public class ApplicationInfo {
    public int mId;
    public ApplicationVersion mVersion;
}
