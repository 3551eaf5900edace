package com.dorrarex.standin.ucp;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in (see README) for the native portal client library, which cannot be had. Robolectric
 * finds it through META-INF/services and then runs the portal clients' native methods here: the
 * ones listed get the stand-ins of this package, the others do nothing and answer zero.
 */
public class UcpNativeStandIn implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        ConnectClientStandIn.login = null;
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"com.dorrarex.components.ucp"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Arrays.<Map.Entry<String, String>>asList(
                new AbstractMap.SimpleImmutableEntry<>("com.dorrarex.components.ucp.UcpConnectClient", ConnectClientStandIn.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("com.dorrarex.components.ucp.UcpLicenseClient", LicenseClientStandIn.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("com.dorrarex.components.ucp.UcpCommandClient", CommandClientStandIn.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("com.dorrarex.components.ucp.UcpMobileClient", MobileClientStandIn.class.getName()));
    }
}
