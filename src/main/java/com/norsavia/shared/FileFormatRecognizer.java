/*
 * Exposes two native tests that each take a string and return a boolean.
 */
package com.norsavia.shared;

public final class FileFormatRecognizer {
    public static native boolean isZip(final String str);
    
    public static native boolean isApk(final String str);
}
