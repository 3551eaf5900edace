/*
 * Listens for package broadcasts through one receiver held in a static field. register and
 * unregister must alternate: a second register, or an unregister without a matching register,
 * throws IllegalStateException. On a matching action, and only when the nonary settings priority
 * is 0, it checks that the package exists, increments setting 10 in the primary settings,
 * refreshes the status notifier and announces a new object to scan. Every broadcast is then passed
 * to Utils.onPackagesChanged.
 */
package com.evvania.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.evvania.kmsshared.Utils;

import app.core.ConfigEntries;
import app.core.SettingsRegistry;
import app.core.AppContext;
import app.core.StatusNotifier;

public class NewAppsWatcher extends BroadcastReceiver {

    private static volatile NewAppsWatcher instance;

    private static final byte[] decodeTable = {1, 9, -47, 80, 12, -5, -11, 7, -9, -1, -81,
        -4, -8, 81, -85, 10, -5, -5, -13, -4, 12, -16, 10, -2, -68, -14, -9, 10, 1,
        -6, -24, 86, -85, 10, -5, -5, -13, -4, 12, -16, 10, -2, -16, 7, -17, 0, 3, 2,
        51, -62, -8, -9, 12, -12, -9, 67, -54, -5, -20, 8, -9, -2, 61, -37, 12, -5,
        -11, 7, -9, -1, -29, 27, -6, -3, -4, -2, -16, 7, -17, 0, 3, 2, 51, -62, -8,
        -9, 12, -12, -9, 67, -54, -5, -20, 8, -9, -2, 61, -37, 12, -5, -11, 7, -9, -1,
        -29, 10, 10, -11, -5, -10, 14, -2};
    private static int unusedSeed = 95;

    private static final String logTag = NewAppsWatcher.class.getSimpleName();

    public static void register(Context context) {
        // The filter holds two actions and one data scheme. The first action string is also the
        // one onReceive compares against.
        final IntentFilter installPackageFilter = 
                new IntentFilter(decodeString(decodeTable[110], -decodeTable[44], -decodeTable[18]));
        installPackageFilter.addAction(decodeString(unusedSeed & 47, decodeTable[45], -decodeTable[18]));
        installPackageFilter.addDataScheme(decodeString(decodeTable[45],
                decodeTable[45] | 36, -decodeTable[21]));
        // Refusing a second registration keeps the stored receiver from being replaced, which
        // would leave the first one registered with no reference to unregister it.
        if (instance != null) {
            throw new IllegalStateException(logTag + decodeString(-decodeTable[29],
                    unusedSeed & 58, decodeTable[45]));
        }
        instance = new NewAppsWatcher();
        context.registerReceiver(instance, installPackageFilter);
    }

    public static void unregister(Context context) {
        if (instance == null) {
            throw new IllegalStateException(logTag + decodeString(-decodeTable[11],
                    33, decodeTable[45]));
        }
        context.unregisterReceiver(instance);
        // Clearing the field allows a later call to register.
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Counting happens only at priority 0; any other value goes straight to
        // Utils.onPackagesChanged.
        if (SettingsRegistry.getNonarySettings().getPriority() == 0) {
            final String action = intent.getAction();
            if (decodeString(decodeTable[110], -decodeTable[44], -decodeTable[18]).equals(action)) {
                // Package broadcasts carry the package name as the scheme-specific part of the
                // data URI.
                final String pkgName = intent.getData().getEncodedSchemeSpecificPart();
                final PackageManager pm = context.getPackageManager();
                try {
                    // Throws NameNotFoundException for an unknown package, which skips the count,
                    // the refresh and the event below.
                    pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                    {
                        // increment counter setting 10 and save
                        ConfigEntries preferences = SettingsRegistry.getPrimarySettings();
                        // A missing or non-Integer value for setting 10 throws here and is caught
                        // below, leaving the count unchanged.
                        int count = (Integer) preferences.getValue(10);
                        preferences.setValue(10, count + 1);
                        preferences.saveAll();
                    }
                    StatusNotifier.refresh();
                    AppContext.getEventBus().publish(
                            AntivirusEventType.ScanNewObjectAppeared.newEvent(false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs for every broadcast, whatever the priority or action.
        Utils.onPackagesChanged(context, false);
    }

    /**
     * Decodes an obfuscated string from the decode table.
     */
    private static String decodeString(final int key,
                                                     final int multiplier,
                                                     final int salt) {

        // Builds key * 2 + 7 characters. The first is salt * 5 + 32, and each later one subtracts
        // decodeTable[position] plus 3, with position starting at 76 - multiplier * 2 and rising
        // by one. For example, key 1 gives 9 characters from 8 table entries.
        int state = salt * 5 + 32;
        int position = 75 - multiplier * 2;
        int a = 0;
        int c = key * 2 + 7;
        final byte[] table = decodeTable;
        byte[] d = new byte[c];
        if (table == null) {
            state = state + - c - 3;
        }
        while (true) {
            int index = a;
            position++;
            a++;
            d[index] = (byte) state;
            if (a == c) {
                return new String(d, 0).intern();
            }
            state = state + - table[position] - 3;
        }

    }

}
