package app.core;

import android.content.Context;

/**
 * The SDK start's clean-up step (SdkCore.init, after the components are installed). The
 * components' own installer already removes what is stale; nothing in the tree tells of more to
 * release, so it releases nothing.
 */
public final class ResourceCleaner {
    private ResourceCleaner() {
    }

    public static void release(Context context) {
    }
}
