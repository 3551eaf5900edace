/*
 * Upgrades stored settings in steps keyed on the value getMaxRetries returns before
 * updateMaxRetries runs: each block applies only below its threshold, so an install far behind
 * goes through every later step in order. Before the steps, captureState snapshots three values,
 * and afterwards applyChangedFlags compares them to raise flags for anything switched off. The
 * settings-file move, the flag check and the digest rule run on every call. Each settings object
 * is saved right after it is changed.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LegacyMigration {
    /**
     * Filled by captureState and read only by applyChangedFlags, so captureState must run first
     * within the same call to applyLegacySettings.
     */
    private static int savedMode;
    private static int savedLevel;
    private static boolean savedEnabled;

    public static void applyLegacySettings() {
        SettingsStore2 retrySettings = SettingsRegistry.getSeptenarySettings();
        // Read before updateMaxRetries so the thresholds below compare against the value stored
        // before this run.
        int maxRetries = retrySettings.getMaxRetries();
        synchronized (SettingsStore2.class) {
            retrySettings.updateMaxRetries();
            retrySettings.saveAll();
        }
        // Taken before any step changes settings, so the changes made below show up as differences
        // in applyChangedFlags.
        captureState();
        // Values below 4 get the full import of old-format settings; exactly 4 only gets the
        // antispam storage fix.
        if (maxRetries < 4) {
            SettingsStore settingsStore = SettingsRegistry.getQuaternarySettings();
            Boolean primaryFlag = (Boolean) settingsStore.getValue(10);
            Boolean secondaryFlag = (Boolean) settingsStore.getValue(9);
            // Read-only when either stored flag at index 9 or 10 is true; hidden when a host is
            // set.
            settingsStore.setReadOnly(secondaryFlag || primaryFlag);
            settingsStore.setHidden(!TextUtils.isEmpty(retrySettings.getHost()));

            SyncSettings syncSettings = SettingsRegistry.getNonarySettings();
            synchronized (SyncSettings.class) {
                // Only the exact value 1 becomes 128, inside the class lock so another holder of
                // that lock cannot interleave; any other value is kept.
                if (syncSettings.getRetryCount() == 1) {
                    syncSettings.setRetryCount(128);
                    syncSettings.saveAll();
                }
            }

            try {
                // A stored item of an unexpected class ends the copy without failing
                migrateAntiSpamItems();
            } catch (ClassCastException e) {}

            migrateAntiPhishing();
        } else if (maxRetries == 4) {
            AntiSpamStorage.fix();
        }

        if (maxRetries < 6) {
            updateDisplayFlags();
        }

        if (maxRetries < 7) {
            deleteLegacyFile();
        }

        // Unlike the strict tests above, this includes 8.
        if (maxRetries <= 8) {
            boolean batchEmpty = false;
            ConfigEntries configEntries = SettingsRegistry.getPrimarySettings();
            Integer storedValue = (Integer) configEntries.getValue(3);
            if (SettingsRegistry.getSenarySettings().getLimit() == 0) {
                batchEmpty = true;
            }
            // Keeps entry 3 in step with the limit: a stored 2 with a non-zero limit becomes 3,
            // any other stored value with a limit of 0 becomes 2, and the other two cases save
            // nothing.
            if (storedValue.intValue() == 2 && !batchEmpty) {
                configEntries.setValue(3, 3);
                configEntries.saveAll();
            } else if (storedValue.intValue() != 2 && batchEmpty) {
                configEntries.setValue(3, 2);
                configEntries.saveAll();
            }

            // On Marshmallow or later, state 2 is moved to 1 and the flag settings mode is set to
            // 1 as well.
            if (VersionChecks.isMarshmallowOrLater()) {
                ProtectionStats protectionStats = SettingsRegistry.getSecondarySettings();
                if (protectionStats.getState() == 2) {
                    protectionStats.setState(1);
                    protectionStats.saveAll();
                    FlagSettings flagSettings = SettingsRegistry.getDenarySettings();
                    flagSettings.setMode(1);
                    flagSettings.saveAll();
                }
            }
        }
        migrateSettingsFile();
        applyChangedFlags();

        NotificationSettings notificationSettings = SettingsRegistry.getQuinarySettings();
        // The digest is switched on only when reminders are on and the digest is off; otherwise
        // nothing is saved.
        if (!SettingsRegistry.getQuinarySettings().isDailyDigest() && notificationSettings.isReminderEnabled()) {
            notificationSettings.setDailyDigest(true);
            notificationSettings.saveAll();
        }
    }

    /**
     * Runs only when both legacy keys exist; each boolean picks Standard or Disabled for its
     * settings object, then both keys are removed and flushed so later calls return early.
     */
    private static void migrateAntiPhishing() {
        JsonPrefs prefs = JsonPrefs.getInstance();
        if (!prefs.contains(decodeString(encodedTable[19], encodedTable[65], encodedTable[19]))
                || !prefs.contains(decodeString(encodedTable[14] - 1, encodedTable[19], encodedTable[9]))) {
            return;
        }
        boolean phEnabled = prefs.getBoolean(decodeString(encodedTable[19], encodedTable[65], encodedTable[19]),
                false).booleanValue();
        ProtectionStats protectionStats = SettingsRegistry.getSecondarySettings();
        if (phEnabled) {
            protectionStats.setState(AntiPhishingMode.Standard.getId());
        } else {
            protectionStats.setState(AntiPhishingMode.Disabled.getId());
        }
        protectionStats.saveAll();

        FlagSettings flagSettings = SettingsRegistry.getDenarySettings();
        if (prefs.getBoolean(decodeString(encodedTable[14] - 1, encodedTable[19], encodedTable[9]), false)
                .booleanValue()) {
            flagSettings.setMode(AntiPhishingMode.Standard.getId());
        } else {
            flagSettings.setMode(AntiPhishingMode.Disabled.getId());
        }
        flagSettings.saveAll();

        prefs.remove(decodeString(encodedTable[19], encodedTable[65], encodedTable[19]));
        prefs.remove(decodeString(encodedTable[14] - 1, encodedTable[19], encodedTable[9]));
        prefs.flush();
    }

    /**
     * Copies old items from lists 1 and 2, in that order, into a newly created empty new storage;
     * a null old instance skips the copy.
     */
    public static void migrateAntiSpamItems() {
        com.evvania.free.antispam.AntiSpamStorage oldStorage = com.evvania.free.antispam.AntiSpamStorage.instance();
        if (oldStorage != null) {
            AntiSpamStorage newStorage = AntiSpamStorage.createEmptyStorage();
            Enumeration<com.evvania.free.antispam.AntiSpamItem> em = oldStorage.getIterator(1);
            while (em.hasMoreElements()) {
                com.evvania.free.antispam.AntiSpamItem oldItem = em.nextElement();
                com.evvania.antispam.AntiSpamItem newItem = new com.evvania.antispam.AntiSpamItem(oldItem);
                newStorage.create(newItem);
            }
            Enumeration<com.evvania.free.antispam.AntiSpamItem> em2 = oldStorage.getIterator(2);
            while (em2.hasMoreElements()) {
                com.evvania.free.antispam.AntiSpamItem oldItem2 = em2.nextElement();
                com.evvania.antispam.AntiSpamItem newItem2 = new com.evvania.antispam.AntiSpamItem(oldItem2);
                newStorage.create(newItem2);
            }
        }
    }

    /**
     * Acts only when the lock flag is set. A legacy file that fails validation is deleted; a valid
     * one is renamed into the new place unless a valid file is already there, in which case the
     * legacy copy is deleted. A failed rename is ignored.
     */
    public static void migrateSettingsFile() {
        if (!SettingsRegistry.getUndenarySettings().isLocked()) {
            return;
        }
        Context context = KMSApplication.appContext;
        File legacyPath = new File(context.getDir(decodeString(65, -encodedTable[45], encodedTable[8]), 0),
                decodeString(50, encodedTable[11], -encodedTable[43]));
        if (legacyPath.exists()) {
            if (!isValidSettingsXml(legacyPath)) {
                legacyPath.delete();
                return;
            }
            File newPath = new File(context.getDir(decodeString(encodedTable[2] - 1, -encodedTable[59],
                    encodedTable[9]), 0), decodeString(42, encodedTable[20], encodedTable[65]));
            if (newPath.exists() && isValidSettingsXml(newPath)) {
                legacyPath.delete();
            } else {
                legacyPath.renameTo(newPath);
            }
        }
    }

    /**
     * Valid means exactly one element with the wanted tag, carrying the wanted attribute with at
     * least 5 characters; a 4-character value, a missing piece or any parse error gives false.
     */
    private static boolean isValidSettingsXml(File file) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            NodeList appNodes = doc.getElementsByTagName(decodeString(63, encodedTable[19], encodedTable[8]));
            if (appNodes != null && appNodes.getLength() == 1) {
                Node appNode = appNodes.item(0);
                if (appNode != null) {
                    NamedNodeMap attributes = appNode.getAttributes();
                    Node attribute = attributes.getNamedItem(decodeString(encodedTable[65], encodedTable[17],
                            -encodedTable[53]));
                    if (attribute != null) {
                        String value = attribute.getNodeValue();
                        return value != null && value.length() >= 5;
                    }
                    return false;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
           e.printStackTrace();
           return false;
        }
    }


    /**
     * Rebuilds the value from three bits: base 8, or 10 if bit 0x1 is set, then 0x1 added for bit
     * 0x80 and 0x40 for bit 0x800; all other bits are dropped. For example 0x881 gives 10 | 1 |
     * 0x40 = 75, and 0 gives 8.
     */
    private static void updateDisplayFlags() {
        SyncSettings syncSettings = SettingsRegistry.getNonarySettings();
        int retryCount = syncSettings.getRetryCount();
        int newCount = 8;
        if ((retryCount & 1) != 0) {
            newCount = 10;
        }
        if ((retryCount & 0x80) != 0) {
            newCount |= 1;
        }
        syncSettings.setRetryCount((retryCount & 0x800) != 0 ? newCount | 0x40 : newCount);
        syncSettings.saveAll();
    }

    /**
     * A missing file is a no-op, and the delete result is ignored.
     */
    private static void deleteLegacyFile() {
        File file = new File(StorageDirs2.getStorageDir(KMSApplication.appContext),
                decodeString(-encodedTable[61], -encodedTable[59], encodedTable[21]));
        if (file.exists()) {
            file.delete();
        }
    }

    private static void captureState() {
        savedMode = SettingsRegistry.getSecondarySettings().getState();
        savedLevel = SettingsRegistry.getNonarySettings().getPriority();
        savedEnabled = SettingsRegistry.getSecondarySettings().isActive();
    }

    // Raises flags for settings that were switched off since captureState()
    private static void applyChangedFlags() {
        FlagSettings flagSettings = SettingsRegistry.getDenarySettings();
        int level = SettingsRegistry.getNonarySettings().getPriority();
        // Each flag is raised only on a change into the off value: priority 3 before and 0 after
        // sets active, while 0 both before and after does nothing.
        if(level != savedLevel && level == 0){
            flagSettings.setActive(true);
        }

        int mode = SettingsRegistry.getSecondarySettings().getState();
        if(mode != savedMode && mode == AntiPhishingMode.Disabled.getId()) {
            flagSettings.setLocked(true);
        }

        boolean enabled = SettingsRegistry.getSecondarySettings().isActive();
        if(enabled != savedEnabled && !enabled) {
            flagSettings.setReady(true);
        }

        // Saved even when no flag changed.
        flagSettings.saveAll();
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int index1, int index2, int index3) {
        // Yields 14 minus index2 characters, the first being index3 + 97, each next one
        // subtracting the table byte from offset 69 minus index1 onward and adding three; the
        // result is interned.
        int length = 14 - index2;
        int index = 69 - index1;
        int position = 0;
        int value = index3 + 97;
        byte[] table = encodedTable;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -value + 3;
            index++;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                return new String(bytes, 0).intern();
            }
            byte delta = table[index];
            position++;
            value = value + -delta + 3;
            index++;
        }
    }

    private static final byte[] encodedTable = {55, 59, 28, -124, 21, -10, 21, -10, 20, 1, -3, 5, -6, -3, 24, -16, 6, 3, -2, 0, 2, 8, 0, 71, -71, 14, 4, -5, 8, 1, 0, 2, 8, 0, 71, -71, 14, 4, -2, 13, 2, -16, 4, -15, 17, -11, 4, 1, -5, -7, 8, 20, 1, -12, 20, -11, 1, 14, 2, -9, 59, -31, 3, -9, -3, 10, -3, 46, -24, -12, 36, -28};
    private static int legacyLimit = 232;
}
