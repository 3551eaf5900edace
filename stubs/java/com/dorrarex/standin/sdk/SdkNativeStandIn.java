package com.dorrarex.standin.sdk;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in (see README) for the SDK's native libraries, which cannot be had. Their native methods
 * run in the other stand-ins of stubs/ (the engine's, the updater's, the cloud's), which are on
 * the class path already; Robolectric finds this provider through META-INF/services and runs
 * {@link SystemNativeLoaderStandIn} for the SDK's library loader, so the SDK's start finds its
 * libraries, and {@link TargetInfoHelperStandIn} for the engine's heuristic targeting setting.
 */
public class SdkNativeStandIn implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"app.core.SystemNativeLoader", "com.norsavia.updater.TargetInfoHelper"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Arrays.<Map.Entry<String, String>>asList(
                new AbstractMap.SimpleImmutableEntry<>("app.core.SystemNativeLoader", SystemNativeLoaderStandIn.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("com.norsavia.updater.TargetInfoHelper", TargetInfoHelperStandIn.class.getName()));
    }
}
