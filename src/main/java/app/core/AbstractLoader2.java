package app.core;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of a task that caches a file for an ad page. Its reports go to the page as events, on the
 * main thread.
 */
public abstract class AbstractLoader2 {
    protected final AdSession htmlLoader;

    protected AbstractLoader2(AdSession htmlLoader) {
        this.htmlLoader = htmlLoader;
    }

    public abstract void cancel();

    /**
     * Caches the file at url; returns whether it is cached now.
     */
    public abstract boolean download(String url);

    /**
     * The name of the cache file for a URL: the SHA-1 of the URL, in hex.
     */
    protected String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes());
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    /**
     * The kind of a failure as the page gets it: the reason itself.
     */
    String transform(String reason) {
        return reason;
    }

    /** Reports progress: bytes loaded of total, and whether the file is complete. */
    protected void notifyListener(String url, String path, int loaded, int total, boolean done) {
        DeviceInfoHelper.mainHandler.post(new ConfigRunnable(this, url, path, loaded, total, done));
    }

    /** Reports a complete file of the given size. */
    protected void notifyListener(String url, String path, int total) {
        notifyListener(url, path, total, total, true);
    }

    /** Reports a failure with its reason and an optional detail. */
    protected void notifyListener(String url, String path, String reason, String detail) {
        DeviceInfoHelper.mainHandler.post(new ParamsRunnable(this, url, path, reason, detail));
    }
}
