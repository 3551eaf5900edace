package com.norsavia.antivirus.impl;

import com.dorrarex.standin.cloud.CloudCall;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppInfo;
import app.core.ChannelFactory;
import app.core.StringDecoder;

/**
 * Reputation of application files: the engine's own verdict first, then the cloud's answer for
 * the file's hash, then what is known locally of the installed app the file belongs to.
 */
public final class UdsFacade {
    public enum UdsVerdict {
        Unknown, Neutral, UdsError, Trusted, UnTrusted, LocalTrustedInherited, TrustedByCertificate
    }

    /** Installed apps by package name. */
    private final Map<String, AppInfo> apps = new HashMap<>();

    private UdsFacade() {
    }

    /**
     * @return the facade, or null when the engine's data cannot be loaded
     */
    public static UdsFacade create(ChannelFactory channelFactory, String basesPath, StringDecoder config) {
        return UdsAvailabilityChecker.isAvailable() ? new UdsFacade() : null;
    }

    /** The installed apps at start. */
    public synchronized void addApps(List<AppInfo> installed) {
        for (AppInfo app : installed) {
            apps.put(app.getPackageName(), app);
        }
    }

    /** An app was added or replaced. */
    public synchronized void addApp(AppInfo app) {
        apps.put(app.getPackageName(), app);
    }

    /** An app was removed. */
    public synchronized void removeApp(String packageName) {
        apps.remove(packageName);
    }

    public synchronized void cleanUp() {
        apps.clear();
    }

    public UdsVerdict getVerdict(String sourceDir) {
        File file = new File(sourceDir);
        String hash;
        try (InputStream in = new FileInputStream(file)) {
            if (NativeEngine.get().scan(in) != null) {
                return UdsVerdict.UnTrusted;
            }
            hash = md5(file);
        } catch (IOException e) {
            return UdsVerdict.UdsError;
        }
        try {
            String verdict = CloudCall.post("/file", new JSONObject().put("hash", hash)).optString("verdict");
            if ("Trusted".equals(verdict)) {
                return UdsVerdict.Trusted;
            }
            if ("Untrusted".equals(verdict)) {
                return UdsVerdict.UnTrusted;
            }
        } catch (Exception e) {
            // no cloud: the local knowledge decides
        }
        synchronized (this) {
            for (AppInfo app : apps.values()) {
                if (sourceDir.equals(app.getSourceDir()) && app.isTrusted()) {
                    return UdsVerdict.LocalTrustedInherited;
                }
            }
        }
        return UdsVerdict.Unknown;
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
