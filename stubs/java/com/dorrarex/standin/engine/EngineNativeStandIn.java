package com.dorrarex.standin.engine;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in (see README) for the native engine process and the local sockets that reach it, which
 * cannot be had. Robolectric finds it through META-INF/services and then runs
 * {@link LocalSocketStandIn} and {@link EngineStarterStandIn}.
 */
public class EngineNativeStandIn implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"com.norsavia.antivirus.impl.EngineStarter"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Arrays.<Map.Entry<String, String>>asList(
                new AbstractMap.SimpleImmutableEntry<>("android.net.LocalSocket", LocalSocketStandIn.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("com.norsavia.antivirus.impl.EngineStarter",
                        EngineStarterStandIn.class.getName()));
    }
}
