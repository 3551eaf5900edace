package com.dorrarex.kts.webfiltering;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evvania.hero.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AccessibilityHandlerRegistry;
import app.core.AccessibilityUtils;

/**
 * The browsers installed on the device as the web filter sees them: which of them it supports,
 * whether it can read them now (the accessibility service is on), and the default browser.
 */
public class BrowsersIndexInfo {
    /** How the web filter stands to a browser. */
    public enum BrowserStatus {
        /** Supported, and its links are checked. */
        SECURED,
        /** Supported, but its links are checked only with the accessibility service on. */
        SUPPORTED_WITH_ACCESSIBILITY,
        UNSUPPORTED
    }

    /** A browser that opens web links. */
    public static class BrowserInfo {
        public final ResolveInfo resolveInfo;
        public final BrowserStatus status;

        BrowserInfo(ResolveInfo resolveInfo, BrowserStatus status) {
            this.resolveInfo = resolveInfo;
            this.status = status;
        }

        public boolean isSecured() {
            return status == BrowserStatus.SECURED;
        }
    }

    private static BrowsersIndexInfo instance;

    /** The default browser, or null when none is set. */
    public final BrowserInfo defaultBrowser;
    /** The default browser's name, or null when none is set. */
    public final String defaultBrowserName;
    public final String browserName;
    /** The default browser's activity, or null when none is set. */
    public final ActivityInfo context;
    /** 2 when the default browser is one the filter does not support, so it is to be reset; else 1. */
    public final int defaultBrowserMode;
    /**
     * 1 when the default browser is supported, 2 when a supported browser is installed but another
     * is the default, 3 when no supported browser is installed.
     */
    public final int browserState;

    private final boolean accessibilityOn;
    private final List<String> supported;
    private final List<ApplicationInfo> installed = new ArrayList<ApplicationInfo>();
    private final List<ApplicationInfo> supportedInstalled = new ArrayList<ApplicationInfo>();

    private BrowsersIndexInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        this.supported = Arrays.asList(context.getResources().getStringArray(R.array.supported_browser_packages));
        this.accessibilityOn = AccessibilityUtils.isServiceEnabled(context,
                AccessibilityHandlerRegistry.getInstance(context).getComponentName());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        for (ResolveInfo info : pm.queryIntentActivities(web, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            if (!containsPackage(installed, app.packageName)) {
                installed.add(app);
                if (supported.contains(app.packageName)) {
                    supportedInstalled.add(app);
                }
            }
        }
        ResolveInfo resolved = pm.resolveActivity(web, PackageManager.MATCH_DEFAULT_ONLY);
        // Without a default the system's chooser answers, which is no browser.
        if (resolved != null && resolved.activityInfo != null && containsPackage(installed, resolved.activityInfo.packageName)) {
            this.defaultBrowser = new BrowserInfo(resolved, getBrowserStatus(resolved.activityInfo.packageName));
            this.context = resolved.activityInfo;
            this.defaultBrowserName = String.valueOf(resolved.loadLabel(pm));
        } else {
            this.defaultBrowser = null;
            this.context = null;
            this.defaultBrowserName = null;
        }
        this.browserName = defaultBrowserName;
        this.defaultBrowserMode = defaultBrowser != null && defaultBrowser.status == BrowserStatus.UNSUPPORTED ? 2 : 1;
        if (defaultBrowser != null && defaultBrowser.status != BrowserStatus.UNSUPPORTED) {
            this.browserState = 1;
        } else {
            this.browserState = supportedInstalled.isEmpty() ? 3 : 2;
        }
    }

    private static boolean containsPackage(List<ApplicationInfo> apps, String packageName) {
        for (ApplicationInfo app : apps) {
            if (app.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Looks the browsers up anew. */
    public static synchronized BrowsersIndexInfo create(Context context) {
        instance = new BrowsersIndexInfo(context.getApplicationContext());
        return instance;
    }

    public static BrowsersIndexInfo load(Context context) {
        return create(context);
    }

    /** The last lookup, made now when there was none. */
    public static synchronized BrowsersIndexInfo getInstance(Context context) {
        return instance != null ? instance : create(context);
    }

    public BrowserStatus getBrowserStatus(String packageName) {
        if (!supported.contains(packageName)) {
            return BrowserStatus.UNSUPPORTED;
        }
        return accessibilityOn ? BrowserStatus.SECURED : BrowserStatus.SUPPORTED_WITH_ACCESSIBILITY;
    }

    /** Every installed browser. */
    public List<ApplicationInfo> getInstalledBrowsers() {
        return installed;
    }

    /** The installed browsers whose links are checked now. */
    public List<ApplicationInfo> getSupportedBrowsers() {
        return accessibilityOn ? supportedInstalled : new ArrayList<ApplicationInfo>();
    }

    /** The installed supported browsers that wait for the accessibility service. */
    public List<ApplicationInfo> getAccessibilityOffBrowsers() {
        return accessibilityOn ? new ArrayList<ApplicationInfo>() : supportedInstalled;
    }

    /** The installed supported browsers. */
    public List<ApplicationInfo> getBrowsers() {
        return supportedInstalled;
    }

    /** The installed browsers the filter reads through the accessibility service: every supported one. */
    public List<ApplicationInfo> getAccessibilityBrowsers() {
        return supportedInstalled;
    }

    /** The supported browsers installed, by package. */
    public List<String> getPrimaryBrowsers() {
        return packages(supportedInstalled);
    }

    /** The other installed browsers, by package. */
    public List<String> getSecondaryBrowsers() {
        List<String> others = packages(installed);
        others.removeAll(getPrimaryBrowsers());
        return others;
    }

    /** The supported browsers installed, by package, to choose the default from. */
    public List<String> getBrowserPackages() {
        return getPrimaryBrowsers();
    }

    /** The default browser's package when the filter supports it. */
    public List<String> getDefaultPackages() {
        List<String> packages = new ArrayList<String>();
        if (defaultBrowser != null && defaultBrowser.status != BrowserStatus.UNSUPPORTED) {
            packages.add(defaultBrowser.resolveInfo.activityInfo.packageName);
        }
        return packages;
    }

    private static List<String> packages(List<ApplicationInfo> apps) {
        List<String> names = new ArrayList<String>();
        for (ApplicationInfo app : apps) {
            names.add(app.packageName);
        }
        return names;
    }
}
