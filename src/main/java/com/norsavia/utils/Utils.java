/*
 * Exposes storage directory discovery as a static helper that passes the given mask straight to
 * StorageLocations.findStorageDirs.
 */
package com.norsavia.utils;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.ArrayList;

import app.core.StorageLocations;

@PublicAPI
public final class Utils {
    private Utils(){}

    public static ArrayList<String> getStoragePaths(final int mask) {
        return StorageLocations.findStorageDirs(mask);
    }
}
