package com.dorrarex.standin.fileobserver;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in (see README) for the SDK's native file observer library and file format checks,
 * which cannot be had, and for the platform's file observer, which Robolectric does not run.
 * Robolectric finds it through META-INF/services and then runs their native methods in
 * {@link MultiObserverThreadStandIn}, {@link FileFormatRecognizerStandIn} and {@link ObserverThreadStandIn}.
 */
public class FileObserverNativeStandIn implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"com.norsavia.filemultiobserver", "com.norsavia.shared.FileFormatRecognizer"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Arrays.<Map.Entry<String, String>>asList(
                new AbstractMap.SimpleImmutableEntry<>("com.norsavia.filemultiobserver.MultiObserverThread",
                        MultiObserverThreadStandIn.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("com.norsavia.shared.FileFormatRecognizer",
                        FileFormatRecognizerStandIn.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("android.os.FileObserver", ObserverThreadStandIn.Platform.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("android.os.FileObserver.ObserverThread",
                        ObserverThreadStandIn.class.getName()));
    }
}
