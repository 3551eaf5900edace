package com.dorrarex.components.statistics.popularity;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dorrarex.standin.cloud.CloudCall;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Popularity statistics of installed packages: reports a package with its digests and the app's
 * verdict, and tells whether the cloud knows it as a trusted, popular application.
 */
public final class Wlip {
    /**
     * The handle names the cloud service to report to; this process has one.
     */
    public Wlip(int serviceHandle) {
    }

    /**
     * The report waits for the network when it cannot be sent now. Without an answer from the
     * cloud the package does not count as popular.
     */
    public boolean checkPackage(Context context, PackageInfo packageInfo, byte[] apkMd5, byte[] dexMd5,
                                WlipVerdict verdict, WlipTrustScenario scenario) {
        try {
            CloudCall.report("wlip", new JSONObject().put("package", packageInfo.packageName)
                    .put("installer", String.valueOf(context.getPackageManager().getInstallerPackageName(packageInfo.packageName)))
                    .put("apkMd5", Wlips.hex(apkMd5)).put("dexMd5", Wlips.hex(dexMd5))
                    .put("verdict", verdict.name()).put("scenario", scenario.name()));
            JSONObject answer = CloudCall.post("/app", new JSONObject().put("package", packageInfo.packageName));
            return "Trusted".equals(answer.optString("verdict"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            return false;
        }
    }
}
