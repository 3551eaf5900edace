/*
 * Turns plugin lifecycle callbacks into changes of manager state. Reason 0 logs the event data
 * when it is present. Reasons 2 and 3 look up the plugin's entry by its runtime class name, set
 * the entry's active flag, and notify the manager. Every other reason code is ignored, and so is
 * any plugin the manager has no entry for.
 */
package app.core;

import com.norsavia.plugins.SdkPlugin;
import com.norsavia.plugins.SdkPluginEventListener;
import com.norsavia.plugins.impl.PluginManagerImpl;

public class PluginEventHandler implements SdkPluginEventListener {
    final PluginManagerImpl manager;

    public PluginEventHandler(PluginManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(SdkPlugin sdkPlugin, int eventReason, Object eventData) {
        String pluginName;
        ComponentEntry entry;
        switch(eventReason) {
            case 0:
                if (eventData != null) {
                    Logger2.log(eventData.toString());
                }
                break;
            case 1:
            case 4:
            default:
                break;
            case 2:
                // The class name is the lookup key, so a plugin must be registered under its
                // runtime class name to be tracked.
                pluginName = sdkPlugin.getClass().getName();
                entry = PluginManagerImpl.findPluginEntry(this.manager, pluginName);
                if (entry != null) {
                    entry.setActive(true);
                    PluginManagerImpl.onPluginActivated(this.manager, pluginName);
                }
                break;
            case 3:
                pluginName = sdkPlugin.getClass().getName();
                entry = PluginManagerImpl.findPluginEntry(this.manager, pluginName);
                if (entry != null) {
                    entry.setActive(false);
                    PluginManagerImpl.onPluginDeactivated(this.manager, pluginName);
                }
        }

    }
}
