package app.core;

import android.content.Context;

import com.dorrarex.components.webfilter.ProxySettings.ProxyData;

import java.io.File;
import java.util.Hashtable;

/**
 * Holds proxy settings keyed by a string (callers use Wi-Fi SSIDs and one fixed key) and persists
 * them as one serialized Hashtable in a private app directory. Every public accessor is
 * synchronized on the store.
 */
class ProxyStore {

    private final File cacheDir;
    private final Hashtable<String, ProxyData> proxies;
    private static final byte[] lookupBytes = {
            55, 59, 28, -124, 17, 5, -15, 2,
            12, 1, -10, 14, 3, -3, 10, -9,
            -12, 0, 4, 17, -17, -2, 3, -9,
            -1
    };
    private static int seed = 6;

    ProxyStore(Context context) {
        this.cacheDir = context.getDir("", 0);
        this.proxies = loadProxies();
    }

    @SuppressWarnings("unchecked")
    private Hashtable<String, ProxyData> loadProxies() {
        // A null result gives an empty map. So does a map whose probe entry exists but is not a
        // ProxyData; the whole file is then ignored rather than partly used.
        Hashtable<String, ProxyData> hashtable = (Hashtable<String, ProxyData>) SerializedFiles.readObject(this.getProxyFile());
        if (hashtable != null) {
            Object readObj = hashtable.get(decodeString(lookupBytes[9], seed, lookupBytes[17]).intern());
            if(readObj != null && !(readObj instanceof ProxyData)){
                hashtable = null;
            }
        }
        if (hashtable == null) {
            hashtable = new Hashtable();
        }
        return hashtable;
    }

    // Rebuilds an obfuscated string from the lookup table.
    private static String decodeString(int lookupSize, int stepX, int stepY) {
        // The output length is lookupSize*7+8, so 1 gives 15 bytes. The first byte is 119-3*stepY
        // and each later one subtracts the table entry after index stepX+4. Values wrap when cast
        // to byte.
        byte[] output = new byte[(lookupSize * 7) + 8];
        int lastOutputIdx = output.length - 1;
        int currentLookupIdx = stepX + 4;
        int currentValue = (119 - (stepY * 3));
        for (int currentOutputIdx = 0; currentOutputIdx != lastOutputIdx; currentOutputIdx++) {
            output[currentOutputIdx] = (byte) currentValue;
            currentLookupIdx++;
            currentValue += (-lookupBytes[currentLookupIdx]);
        }
        output[lastOutputIdx] = (byte) currentValue;
        // The hibyte constructor maps each byte to one char with a zero high byte.
        return new String(output, 0);
    }

    private synchronized File getProxyFile() {
        // Both load and save resolve the file here, so they always use the same name.
        return new File(this.cacheDir, decodeString(lookupBytes[17], lookupBytes[24], lookupBytes[17]).intern());
    }

    synchronized ProxyData getProxy(String config) {
        return this.proxies.get(config);
    }


    /**
     * Never returns null; an unknown key yields ProxyData.EMPTY.
     */
    synchronized ProxyData getProxyOrEmpty(String config) {
        ProxyData proxyData = this.proxies.get(config);
        if (proxyData == null) {
            proxyData = ProxyData.EMPTY;
        }
        return proxyData;
    }

    /**
     * Changes stay in memory until save(). Returning this lets calls chain into save().
     */
    synchronized ProxyStore putProxy(String config, ProxyData proxyData) {
        this.proxies.put(config, proxyData);
        return this;
    }

    synchronized ProxyStore putHostProxy(String config, String host, int port) {
        return putProxy(config, new ProxyData(host, port));
    }

    synchronized void save() {
        // Writes the whole map and replaces the previous file contents.
        SerializedFiles.writeObject(this.getProxyFile(), this.proxies);
    }


    synchronized ProxyStore removeProxy(String config) {
        this.proxies.remove(config);
        return this;
    }
}
