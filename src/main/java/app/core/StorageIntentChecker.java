package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an ad may save a picture on the device.
 */
class StorageIntentChecker {
    private final Context context;

    StorageIntentChecker(Context context) {
        this.context = context;
    }

    boolean canStorePictures() {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
