package app.core;

import android.content.Context;

/**
 * The analytics code's context: one per process, made on the first call with the application's
 * context, and the log that its services, receivers and tasks write to.
 */
public class HostContext {
    private static volatile HostContext instance;
    private final Context context;
    private final HitCallbacks hitCallbacks;

    private HostContext(Context context) {
        this.context = context;
        this.hitCallbacks = new HitCallbacks("Analytics");
    }

    public static HostContext getInstance(Context context) {
        Preconditions.checkNotNull(context);
        if (instance == null) {
            synchronized (HostContext.class) {
                if (instance == null) {
                    instance = new HostContext(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return this.context;
    }

    public HitCallbacks getHitCallbacks() {
        return this.hitCallbacks;
    }
}
