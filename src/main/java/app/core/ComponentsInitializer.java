package app.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Installs the components the app bundles in its assets (folder {@link #BUNDLE_DIR}) into the
 * SDK's data folder through ComponentInstaller, at the SDK's start; the plugin manager then loads
 * the plugins among them.
 */
public final class ComponentsInitializer {
    static final String BUNDLE_DIR = "components";
    private static volatile Map<String, ComponentEntry> components = Collections.emptyMap();

    private ComponentsInitializer() {
    }

    public static void initialize(Context context, File dataDir, ScanState settings) throws IOException {
        File root = new File(dataDir, BUNDLE_DIR);
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException(root.getPath());
        }
        components = new ComponentInstaller(context, root.getAbsolutePath(), BUNDLE_DIR).syncEntries();
    }

    /** The installed components by name, as the last start left them. */
    public static Map<String, ComponentEntry> getComponents() {
        return components;
    }
}
