package com.dorrarex.standin.updater;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in (see README) for the updater's native library, which cannot be had. Robolectric finds it
 * through META-INF/services and then runs the native methods of TinyUpdater (index rules and the
 * update server list) and SignatureChecker (signature and hash checks) here.
 */
public class UpdaterNativeStandIn implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        TinyUpdaterStandIn.sessions.clear();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"com.dorrarex.components.updater"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Arrays.<Map.Entry<String, String>>asList(
                new AbstractMap.SimpleImmutableEntry<>("com.dorrarex.components.updater.TinyUpdater", TinyUpdaterStandIn.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("com.dorrarex.components.updater.SignatureChecker", SignatureCheckerStandIn.class.getName()));
    }
}
