package com.dorrarex.standin.fileobserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * Stand-in (see README) for the SDK's native file format checks: a zip file starts with the zip
 * local header, and an APK is a zip file that holds an Android manifest.
 */
@Implements(className = "com.norsavia.shared.FileFormatRecognizer")
public class FileFormatRecognizerStandIn {
    private static final byte[] ZIP_HEADER = {'P', 'K', 3, 4};

    @Implementation
    protected static boolean isZip(String path) {
        byte[] head = new byte[ZIP_HEADER.length];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) != head.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if (head[i] != ZIP_HEADER[i]) {
                return false;
            }
        }
        return true;
    }

    @Implementation
    protected static boolean isApk(String path) {
        if (!isZip(path)) {
            return false;
        }
        try (ZipFile zip = new ZipFile(path)) {
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            return false;
        }
    }
}
