package com.dorrarex.components.statistics.popularity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Digests that identify an installed package: the MD5 of its APK file and of the classes.dex
 * inside it. Each gives null when the file or the entry cannot be read.
 */
public final class Wlips {
    private Wlips() {
    }

    public static byte[] getApkMd5(String apkPath) {
        try (InputStream in = new FileInputStream(apkPath)) {
            return md5(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] getDexMd5(String apkPath) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            ZipEntry dex = zip.getEntry("classes.dex");
            if (dex == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(dex)) {
                return md5(in);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] md5(InputStream in) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
