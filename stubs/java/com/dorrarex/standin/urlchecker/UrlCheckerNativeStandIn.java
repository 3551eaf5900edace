package com.dorrarex.standin.urlchecker;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in (see README) for the native URL checker library, which cannot be had. Robolectric
 * finds it through META-INF/services and then runs the URL checker's native methods in
 * {@link UrlCheckerStandIn}.
 */
public class UrlCheckerNativeStandIn implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"com.dorrarex.components.urlchecker"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.<Map.Entry<String, String>>singletonList(
                new AbstractMap.SimpleImmutableEntry<>("com.dorrarex.components.urlchecker.UrlChecker", UrlCheckerStandIn.class.getName()));
    }
}
