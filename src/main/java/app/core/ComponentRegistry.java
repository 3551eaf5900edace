package app.core;

import android.content.Context;

/**
 * The process's registry of the SDK's components, created once the SDK's settings are ready
 * (SdkCore.onSettingsReady). It keeps the application context; nothing in the tree reads more
 * from it.
 */
public final class ComponentRegistry {
    private static volatile ComponentRegistry instance;
    private final Context context;

    private ComponentRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Later calls return the first instance and ignore their argument. */
    public static ComponentRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (ComponentRegistry.class) {
                if (instance == null) {
                    instance = new ComponentRegistry(context);
                }
            }
        }
        return instance;
    }
}
