/*
 * Switches an activity of the app on or off at runtime through PackageManager, writing an explicit
 * enabled or disabled state for the component named by the context and class.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentToggle {
	public static void setComponentEnabled(Context context, Class<? extends Activity> cls, boolean enable) {
        setComponentEnabledSetting2(context, cls, enable);
    }    
    private static void setComponentEnabledSetting2(Context context, Class<?> cls, boolean enable) {
        ComponentName name = new ComponentName(context, cls);
        int action = (enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        // DONT_KILL_APP keeps the running process alive after the component state changes.
        context.getPackageManager().setComponentEnabledSetting(name, action, PackageManager.DONT_KILL_APP);
    }
}
