package com.dorrarex.standin.fileobserver;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Stand-in (see README) for the SDK's native file observer library, which cannot be had.
 * Robolectric finds it through META-INF/services and then runs the observer thread's native
 * methods in {@link MultiObserverThreadStandIn}.
 */
public class FileObserverNativeStandIn implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"com.norsavia.filemultiobserver"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.<Map.Entry<String, String>>singletonList(new AbstractMap.SimpleImmutableEntry<>(
                "com.norsavia.filemultiobserver.MultiObserverThread", MultiObserverThreadStandIn.class.getName()));
    }
}
