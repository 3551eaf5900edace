/*
 * Singleton StatisticsSender that forwards URL reports to one of two statistics senders, each
 * gated by a ProductConfig flag. Both senders receive the OS release, the URL, its resolved host
 * address, the APK path and the ServiceLocator handle. The APK path and OS version are captured
 * from the first Context given to getInstance.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.dorrarex.components.statistics.apcloud.ApCloudStatisticsSender;
import com.dorrarex.components.statistics.wav.WavStatisticsSender;
import com.dorrarex.components.urlchecker.StatisticsSender;
import com.evvania.ksn.locator.ServiceLocator;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public final class NetworkStatisticsSender implements StatisticsSender {

    private final String apkPath;
    private final String osVersion;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NetworkStatisticsSender instance;

    public static NetworkStatisticsSender getInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (instance == null) {
            synchronized(NetworkStatisticsSender.class){
                if (instance == null) {
                    instance = new NetworkStatisticsSender(context);
                }
            }
        }
        return instance;
    }

    private static byte[] resolveHostAddress(String url) {
        byte[] address = null;
        try {
            URL urlObj = new URL(url);
            // This performs a DNS lookup that blocks the calling thread. A malformed URL or an
            // unknown host leaves the address null, and the report is still sent.
            address = InetAddress.getByName(urlObj.getHost()).getAddress();
        } catch (MalformedURLException e) {
        } catch (UnknownHostException e) {
        }
        return address;
    }

    @Override
    public boolean reportMalware(String url) {
        return sendMalwareReport(url);
    }

    @Override
    public boolean reportPhishing(String url) {
        return sendPhishingReport(url);
    }

    public boolean sendMalwareReport(String url) {
        // Malware reports go out only when ProductConfig.isOffline() returns true; otherwise this
        // returns false without a lookup.
        if (!ProductConfig.getInstance().isOffline()) {
            return false;
        }
        byte[] hostAddress = resolveHostAddress(url);
        return WavStatisticsSender.send(osVersion, url, hostAddress, apkPath, ServiceLocator.getInstance().getHandle());
    }

    public boolean sendPhishingReport(String url) {
        // Phishing reports depend on isReportEnabled; when it is false, this returns false with no
        // lookup.
        if (!ProductConfig.getInstance().isReportEnabled()) {
            return false;
        }
        byte[] hostAddress = resolveHostAddress(url);
        return ApCloudStatisticsSender.send(osVersion, url, hostAddress, apkPath, ServiceLocator.getInstance().getHandle());
    }

    private NetworkStatisticsSender(Context context) {
        // sourceDir is taken from the application context's ApplicationInfo.
        ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
        this.apkPath = info.sourceDir;
        this.osVersion = android.os.Build.VERSION.RELEASE;
    }

}
