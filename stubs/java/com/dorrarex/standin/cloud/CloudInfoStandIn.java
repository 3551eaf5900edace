package com.dorrarex.standin.cloud;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stand-in (see README) for the native side of the cloud information: the number of threats the
 * cloud stand-in knows, or -1 without an answer.
 */
@Implements(className = "com.dorrarex.components.cloudinfo.CloudInfoService")
public class CloudInfoStandIn {

    @Implementation
    protected static long getMobileThreatsImpl(int serviceHandle) {
        try {
            return CloudCall.post("/info", new JSONObject()).optLong("mobileThreats", -1);
        } catch (IOException e) {
            return -1;
        }
    }
}
