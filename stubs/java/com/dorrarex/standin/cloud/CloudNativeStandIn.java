package com.dorrarex.standin.cloud;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in (see README) for the native cloud libraries of the app categorizer and of the cloud
 * information, which cannot be had. Robolectric finds it through META-INF/services and then runs
 * their native methods in {@link AppCategorizerStandIn} and {@link CloudInfoStandIn}.
 */
public class CloudNativeStandIn implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"com.dorrarex.components.appcategorizer", "com.dorrarex.components.cloudinfo"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Arrays.<Map.Entry<String, String>>asList(
                new AbstractMap.SimpleImmutableEntry<>("com.dorrarex.components.appcategorizer.AppCategorizer",
                        AppCategorizerStandIn.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("com.dorrarex.components.cloudinfo.CloudInfoService",
                        CloudInfoStandIn.class.getName()));
    }
}
