package com.dorrarex.standin.ucp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Stand-in (see README) for the native side of the portal licence client: it publishes the
 * licence items that the client's own source supplies to the account signed in at the portal
 * stand-in.
 */
@Implements(className = "com.dorrarex.components.ucp.UcpLicenseClient")
public class LicenseClientStandIn {
    @RealObject
    private Object client;

    @Implementation
    protected void publishLicenseInfo() {
        if (ConnectClientStandIn.login == null) {
            return;
        }
        try {
            Method items = client.getClass().getDeclaredMethod("getLicenseInfoItem");
            items.setAccessible(true);
            Object array = items.invoke(client);
            int count = array == null ? 0 : Array.getLength(array);
            PortalCall.post("/licence", PortalCall.json("login", ConnectClientStandIn.login, "items", count));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
