package com.norsavia.plugins.impl;

import android.util.Log;

import com.norsavia.plugins.PluginManager;
import com.norsavia.plugins.SdkDataProvider;
import com.norsavia.plugins.SdkPlugin;
import com.norsavia.plugins.SdkPluginEventListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import app.core.ComponentEntry;
import app.core.ComponentsInitializer;
import app.core.PluginEventHandler;
import app.core.SdkDataSource;
import dalvik.system.DexClassLoader;

/**
 * The SDK's plugins: the installed components (ComponentsInitializer) whose manifest names a
 * plugin class. Starting a plugin loads that class from the component's file and creates it with
 * the SDK's data provider and the event listener (PluginEventHandler), through which the plugin
 * tells its activation; the data provider's settings (SdkDataSource) are the plugins' settings.
 */
public final class PluginManagerImpl implements PluginManager {
    private static final String TAG = PluginManagerImpl.class.getSimpleName();
    private static final PluginManagerImpl instance = new PluginManagerImpl();

    private final Map<String, ComponentEntry> entries = new LinkedHashMap<>();
    private final Map<String, SdkPlugin> plugins = new LinkedHashMap<>();
    private final SdkDataSource settings = new SdkDataSource();
    private final SdkPluginEventListener eventHandler = new PluginEventHandler(this);

    private PluginManagerImpl() {
    }

    public static PluginManagerImpl getInstance() {
        return instance;
    }

    /** Takes the installed components that name a plugin class, by that class's name. */
    public synchronized void loadPlugins() {
        entries.clear();
        for (ComponentEntry entry : ComponentsInitializer.getComponents().values()) {
            String pluginClass = entry.getManifestValue();
            if (entry.isPresent() && pluginClass != null && pluginClass.length() > 0) {
                entries.put(pluginClass, entry);
            }
        }
    }

    /** Creates each loaded plugin not yet started; one that cannot be created is left out. */
    public synchronized void startPlugins() {
        for (Map.Entry<String, ComponentEntry> entry : entries.entrySet()) {
            if (plugins.containsKey(entry.getKey())) {
                continue;
            }
            try {
                ClassLoader loader = new DexClassLoader(entry.getValue().getFile().getAbsolutePath(), null, null,
                        PluginManagerImpl.class.getClassLoader());
                SdkPlugin plugin = (SdkPlugin) loader.loadClass(entry.getKey())
                        .getConstructor(SdkDataProvider.class, SdkPluginEventListener.class)
                        .newInstance(settings, eventHandler);
                plugins.put(entry.getKey(), plugin);
            } catch (Exception | LinkageError e) {
                Log.e(TAG, entry.getKey(), e);
            }
        }
    }

    /** The settings the plugins share (the data provider's). */
    public SdkDataSource getSettings() {
        return settings;
    }

    /** The version of the plugin's component, null for an unknown plugin. */
    public synchronized Object getPluginInfo(String pluginName) {
        ComponentEntry entry = entries.get(pluginName);
        return entry != null ? entry.getVersion().toString() : null;
    }

    /** The folder of the plugin's component, null for an unknown plugin. */
    public synchronized Object getPluginData(String pluginName) {
        ComponentEntry entry = entries.get(pluginName);
        File file = entry != null ? entry.getFile() : null;
        return file != null ? file.getAbsolutePath() : null;
    }

    public static ComponentEntry findPluginEntry(PluginManagerImpl manager, String pluginName) {
        synchronized (manager) {
            return manager.entries.get(pluginName);
        }
    }

    /** The entry itself records the state (PluginEventHandler); the change is logged. */
    public static void onPluginActivated(PluginManagerImpl manager, String pluginName) {
        Log.i(TAG, pluginName + " active");
    }

    public static void onPluginDeactivated(PluginManagerImpl manager, String pluginName) {
        Log.i(TAG, pluginName + " inactive");
    }
}
