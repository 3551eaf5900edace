/*
 * Sets up the native general client, then in the constructor copies every file in an asset folder
 * into the app's private directory of the same decoded name, which getDataDir later returns. The
 * folder name, asset path prefix, error text and configuration key are all rebuilt by decodeString
 * from the static byte table. getPreferenceValue reads one string from the configuration store
 * under the decoded key.
 */
package com.dorrarex.components.ucp;

import android.content.Context;
import android.content.res.AssetManager;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.evvania.kmsshared.KMSApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.core.AppContext;
import app.core.IoUtils2;

public class UcpGeneralClient {
    private static final byte[] ENCODED_STRINGS;
    private static int stringSeed;
    @NotObfuscated
    private volatile int mHandle;

    public native void close();

    public native void setLicenseInfoObserver(int observer);

    static {
        byte[] img = new byte[40];
        img[0] = (byte) 6;
        img[1] = (byte) -29;
        img[2] = (byte) -128;
        img[3] = (byte) -10;
        img[4] = (byte) 13;
        img[5] = (byte) -18;
        img[6] = (byte) 13;
        img[7] = (byte) -18;
        img[8] = (byte) 61;
        img[9] = (byte) -78;
        img[10] = (byte) 13;
        img[11] = (byte) -2;
        img[12] = (byte) -2;
        img[13] = (byte) -22;
        img[14] = (byte) -4;
        img[15] = (byte) -8;
        img[16] = (byte) -7;
        img[17] = (byte) 14;
        img[18] = (byte) -16;
        img[19] = (byte) 13;
        img[20] = (byte) -18;
        img[21] = (byte) 60;
        img[22] = (byte) -24;
        img[23] = (byte) -19;
        img[24] = (byte) -1;
        img[25] = (byte) -11;
        img[26] = (byte) -2;
        img[27] = (byte) 10;
        img[28] = (byte) -7;
        img[29] = (byte) -19;
        img[30] = (byte) 78;
        img[31] = (byte) -72;
        img[32] = (byte) -17;
        img[33] = (byte) -8;
        img[34] = (byte) -5;
        img[35] = (byte) -8;
        img[36] = (byte) 0;
        img[37] = (byte) -9;
        img[38] = (byte) 10;
        img[39] = (byte) -4;
        ENCODED_STRINGS = img;
        stringSeed = 241;
    }

    public UcpGeneralClient(int handle) {
        init(handle);
        // Runs on every construction and rewrites each copied file; a copy failure surfaces here
        // as RuntimeException.
        copyAssets();
    }

    public static File getDataDir() {
        Context context = KMSApplication.getInstance();
        // Uses the same decode call as copyAssets, so it names the directory the assets were
        // copied into.
        return context.getDir(decodeString(-ENCODED_STRINGS[5], ENCODED_STRINGS[36], ENCODED_STRINGS[36]).intern(), 0);
    }

    // Copies the bundled asset files into the application's private directory.
    private static void copyAssets() {
        Context context = KMSApplication.getInstance();
        AssetManager assets = context.getAssets();
        try {
            String[] files = assets.list(decodeString(-ENCODED_STRINGS[5], ENCODED_STRINGS[36], ENCODED_STRINGS[36]).intern());
            File dir = context.getDir(decodeString(-ENCODED_STRINGS[5], ENCODED_STRINGS[36], ENCODED_STRINGS[36]).intern(), 0);
            for (String file : files) {
                FileOutputStream outputStream = null;
                // Each asset path is the decoded prefix followed directly by the file name, with
                // no separator added here.
                InputStream in = assets.open(decodeString(3, ENCODED_STRINGS[36], -ENCODED_STRINGS[24]).intern() + file);
                try {
                    // FileOutputStream truncates an existing file, so an older copy is replaced in
                    // full.
                    outputStream = new FileOutputStream(new File(dir, file));
                    IoUtils2.copy(in, outputStream);
                } finally {
                    // Both streams are closed even when the copy fails; outputStream is still null
                    // if opening it threw.
                    IoUtils2.closeQuietly((Closeable) in);
                    IoUtils2.closeQuietly(outputStream);
                }
            }
        } catch (IOException e) {
            // Any IOException from listing, opening or copying ends the loop, and files copied
            // before it stay on disk.
            throw new RuntimeException(decodeString(ENCODED_STRINGS[36], -ENCODED_STRINGS[24], -ENCODED_STRINGS[18]).intern(), e);
        }
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int offset, int value, int count) {
        int position = 21 - offset;
        byte[] table = ENCODED_STRINGS;
        // Each char is the previous one minus the next table byte minus 5, starting from 117 -
        // value * 35; for example count 4 gives 7 chars from 6 reads, table[22 - offset] through
        // table[27 - offset].
        int length = count + 3;
        int written = 0;
        int current = 117 - (value * 35);
        byte[] result = new byte[length];
        if (table == null) {
            current = (length + (-position)) - 5;
        }
        while (true) {
            int index = written;
            position++;
            written = index + 1;
            result[index] = (byte) current;
            if (written == length) {
                return new String(result, 0);
            }
            current = (current + (-table[position])) - 5;
        }
    }

    public String getPreferenceValue() {
        return AppContext.getConfigStore().getString(decodeString(-ENCODED_STRINGS[18], ENCODED_STRINGS[36], -ENCODED_STRINGS[25]).intern());
    }

    private native void init(int handle);
}
