package com.dorrarex.standin.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (see README) for loading one of the SDK's native libraries: the library's native
 * methods are those of the stand-ins in stubs/, loaded with the class path, so there is nothing
 * more to load.
 */
@Implements(className = "app.core.SystemNativeLoader")
public class SystemNativeLoaderStandIn {

    @Implementation
    protected void loadLibrary(String libName) {
    }
}
