package com.dorrarex.components.statistics.apcloud;

import com.dorrarex.standin.cloud.CloudCall;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Reports a URL found to be phishing to the cloud statistics. A record that cannot be sent now is
 * kept and sent when the network is back.
 */
public final class ApCloudStatisticsSender {
    private ApCloudStatisticsSender() {
    }

    /**
     * The host address may be null when the name did not resolve. Returns true once the record is
     * accepted for sending.
     */
    public static boolean send(String osVersion, String url, byte[] hostAddress, String apkPath, int serviceHandle) {
        CloudCall.report("apcloud", record(osVersion, url, hostAddress, apkPath));
        return true;
    }

    /**
     * The record of one reported URL, shared with the web antivirus statistics.
     */
    public static JSONObject record(String osVersion, String url, byte[] hostAddress, String apkPath) {
        try {
            String address = null;
            if (hostAddress != null) {
                address = InetAddress.getByAddress(hostAddress).getHostAddress();
            }
            return new JSONObject().put("os", osVersion).put("url", url)
                    .put("address", address != null ? address : JSONObject.NULL).put("apk", apkPath);
        } catch (JSONException | UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
