package app.core;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;

/**
 * Follows the foreground app through the accessibility service's window changes, with the
 * members ForegroundAppDetector calls.
 */
public class AccessibilityPackageTracker implements AccessibilityEventListener {
    private final Context context;
    private volatile String foregroundPackage;
    private boolean registered;

    public AccessibilityPackageTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Registers for window changes; tells whether the accessibility service is on to deliver them. */
    public synchronized boolean register() {
        AccessibilityHandlerRegistry registry = AccessibilityHandlerRegistry.getInstance(context);
        if (!registered) {
            registry.registerHandler(AccessibilityHandlerType.Task_Reputation, this);
            registered = true;
        }
        return AccessibilityUtils.isServiceEnabled(context, registry.getComponentName());
    }

    public synchronized void unregister() {
        if (registered) {
            AccessibilityHandlerRegistry.getInstance(context).unregisterHandler(AccessibilityHandlerType.Task_Reputation);
            registered = false;
        }
        foregroundPackage = null;
    }

    /** Active once registered, the service on and a window seen. */
    public boolean isActive() {
        return registered && foregroundPackage != null
                && AccessibilityUtils.isServiceEnabled(context, AccessibilityHandlerRegistry.getInstance(context).getComponentName());
    }

    public ForegroundAppDetector.AppInfo getForegroundApp() {
        String packageName = foregroundPackage;
        return packageName == null ? null : new ForegroundAppDetector.AppInfo(packageName);
    }

    @Override
    public void onEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
            foregroundPackage = event.getPackageName().toString();
        }
    }
}
