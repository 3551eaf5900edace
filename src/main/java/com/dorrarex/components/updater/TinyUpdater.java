/*
 * Wraps a native update checker whose handle init builds from six fields of a RequestInfo.
 * runCheck passes that handle with six strings to native check and returns its flags. getUrls and
 * isConfigValid are static and need no instance.
 */
package com.dorrarex.components.updater;

import app.core.RequestInfo;

public final class TinyUpdater {
    private final int nativeHandle;

    private static native boolean[] check(int handle, String first, String second, String third, String fourth, String fifth, String sixth);

    private static native void free(int handle);

    public static native String[] getUrls(String first, String second, int number);

    private static native int init(String deviceId, String sessionKey, String locale, String tag, String host, String path);

    public static native boolean isConfigValid(String config, int number);

    public TinyUpdater(RequestInfo requestInfo) {
        this.nativeHandle = init(requestInfo.getDeviceId(), requestInfo.getSessionKey(), requestInfo.getLocale(), requestInfo.getTag(), requestInfo.getHost(), requestInfo.getPath());
    }

    @Override
    protected void finalize() throws Throwable {
        // The handle is freed only here, when the object is collected.
        free(this.nativeHandle);
        super.finalize();
    }

    public boolean[] runCheck(String first, String second, String third, String fourth, String fifth, String sixth) {
        return check(this.nativeHandle, first, second, third, fourth, fifth, sixth);
    }
}
