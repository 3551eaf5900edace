package com.dorrarex.standin.ucp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (see README) for the native side of the portal's mobile client, which cannot be had:
 * under Robolectric it replaces UcpMobileClient's connect. Connecting (the app does it when a push
 * message reaches a device connected to the portal) brings the anti-theft commands up to date, as
 * the native library does on each connection; the client's other native methods do nothing.
 */
@Implements(className = "com.dorrarex.components.ucp.UcpMobileClient")
public class MobileClientStandIn {
    @Implementation
    protected void connect() {
        if (CommandClientStandIn.current != null) {
            CommandClientStandIn.current.forceUpdateCommandsNative();
        }
    }
}
