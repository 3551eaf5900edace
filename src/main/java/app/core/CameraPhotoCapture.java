package app.core;

import android.content.pm.PackageManager;

/**
 * Knows whether the device has a front camera to take the photo of whoever holds it.
 */
public final class CameraPhotoCapture {
    private static volatile boolean frontCamera;

    private CameraPhotoCapture() {
    }

    public static void initCamera(PackageManager packageManager) {
        frontCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public static boolean hasFrontCamera() {
        return frontCamera;
    }
}
