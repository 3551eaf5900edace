package com.dorrarex.standin.cloud;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Stand-in (see README) for the native app categorizer library, which cannot be had. Robolectric
 * finds it through META-INF/services and then runs the categorizer's native method in
 * {@link AppCategorizerStandIn}.
 */
public class AppCategorizerNativeStandIn implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"com.dorrarex.components.appcategorizer"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.<Map.Entry<String, String>>singletonList(new AbstractMap.SimpleImmutableEntry<>(
                "com.dorrarex.components.appcategorizer.AppCategorizer", AppCategorizerStandIn.class.getName()));
    }
}
