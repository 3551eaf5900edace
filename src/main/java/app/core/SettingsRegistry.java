/*
 * Keeps one process-wide registry that maps integer indices 0 to 15 to BaseSettings subclasses. It
 * creates each subclass lazily on first request and caches it. The static getters fetch a fixed
 * index and cast it to the matching type. BaseSettings holds an ordered array of SettingEntry
 * objects and synchronizes every read, write, load and save on its own instance. ScanSettings and
 * TrialSettings fill their values from JsonPrefs when they are constructed.
 */
package app.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class SettingsRegistry {

    private static final byte[] encodedBytes = new byte[]{76, 8, -127, 29, 20, -3, 13, -13, -69, 73, 10, -83, 78, 1, -79, 83, 2, -18, 5, -72, 83, -14, -2, 17, -11, 6, -1, -78, 73, 5, -78, 51, 18, 15, 0, -11, 5, -7, 12, -71, -12, 83, -14, -2, 17, -11, 6, -1, -37, 27, -68, 29, -29};
    private static int keyOffset = 112;
    /**
     * Volatile is needed for the double-checked locking in getInstance, so that other threads see
     * a fully constructed registry.
     */
    private static volatile SettingsRegistry instance;
    /**
     * A ConcurrentHashMap lets getSetting read without locking. Writes happen only inside the
     * synchronized block.
     */
    private Map<Integer, BaseSettings> cache = new ConcurrentHashMap<Integer, BaseSettings>();

    private SettingsRegistry() {
    }

    public static SettingsRegistry getInstance() {
        // The second null check inside the lock stops two racing threads from each creating a
        // registry.
        if (instance == null) {
            synchronized (SettingsRegistry.class) {
                if (instance == null) {
                    instance = new SettingsRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * The first, lock-free lookup serves cached instances. The check repeated under the lock makes
     * createSetting run at most once per index. For example, the first getSetting(15) builds and
     * loads ScanSettings, and later calls return that same object. An unknown index throws before
     * anything is cached.
     */
    public BaseSettings getSetting(int index) {
        BaseSettings setting = this.cache.get(index);
        if (setting == null) {
            synchronized (this) {
                setting = this.cache.get(index);
                if (setting == null) {
                    setting = createSetting(index);
                    this.cache.put(index, setting);
                }
            }
        }
        return setting;
    }

    /**
     * Each getter's index must match the case in createSetting, or the cast throws
     * ClassCastException. Here 0 gives ConfigEntries and 9 gives ProtectionStats.
     */
    public static ConfigEntries getPrimarySettings() {
        return (ConfigEntries) getInstance().getSetting(0);
    }

    public static ProtectionStats getSecondarySettings() {
        return (ProtectionStats) getInstance().getSetting(9);
    }

    public static DefaultSettings getTertiarySettings() {
        return (DefaultSettings) getInstance().getSetting(1);
    }

    public static SettingsStore getQuaternarySettings() {
        return (SettingsStore) getInstance().getSetting(2);
    }

    public static NotificationSettings getQuinarySettings() {
        return (NotificationSettings) getInstance().getSetting(4);
    }

    public static PurchaseSettings getSenarySettings() {
        return (PurchaseSettings) getInstance().getSetting(12);
    }

    public static SettingsStore2 getSeptenarySettings() {
        return (SettingsStore2) getInstance().getSetting(6);
    }

    public static FlagSettingsStore getOctonarySettings() {
        return (FlagSettingsStore) getInstance().getSetting(10);
    }

    public static SyncSettings getNonarySettings() {
        return (SyncSettings) getInstance().getSetting(5);
    }

    public static FlagSettings getDenarySettings() {
        return (FlagSettings) getInstance().getSetting(7);
    }

    public static UcpSettingsStore getUndenarySettings() {
        return (UcpSettingsStore) getInstance().getSetting(13);
    }

    public static TimedSettingsStore getDuodenarySettings() {
        return (TimedSettingsStore) getInstance().getSetting(3);
    }

    public static TrialSettings getTrialSettings() {
        return (TrialSettings) getInstance().getSetting(8);
    }

    public static ItemListSettings getTredenarySettings() {
        return (ItemListSettings) getInstance().getSetting(14);
    }

    public static ScanSettings getScanSettings() {
        return (ScanSettings) getInstance().getSetting(15);
    }

    public int getDefaultValue() {
        return 0;
    }

    /**
     * A switch maps index to concrete subclass. Index 11, FallbackSettings, has no static getter
     * and is reached only through getSetting.
     */
    private static BaseSettings createSetting(int index) {
        switch (index) {
            case 0:
                return new ConfigEntries();
            case 1:
                return new DefaultSettings();
            case 2:
                return new SettingsStore();
            case 3:
                return new TimedSettingsStore();
            case 4:
                return new NotificationSettings();
            case 5:
                return new SyncSettings();
            case 6:
                return new SettingsStore2();
            case 7:
                return new FlagSettings();
            case 8:
                return new TrialSettings();
            case 9:
                return new ProtectionStats();
            case 10:
                return new FlagSettingsStore();
            case 11:
                return new FallbackSettings();
            case 12:
                return new PurchaseSettings();
            case 13:
                return new UcpSettingsStore();
            case 14:
                return new ItemListSettings();
            case 15:
                return new ScanSettings();
            default:
                byte b;
                // The message is a rebuilt string followed by the bad index. The same table byte
                // is passed as both seed and size.
                throw new IllegalArgumentException(decode(encodedBytes[26], b = encodedBytes[34], b).intern() + index);
        }
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decode(int start, int seed, int size) {
        // Output length is 50 - size * 2, so size 5 gives 40 bytes. The first byte is 84 - seed *
        // 3. Each later byte adds data[pos] to the previous one, with pos starting at start + 5.
        int value = 84 - (seed * 3);
        int index = 0;
        int pos = start + 4;
        byte[] result = new byte[(50 - (size * 2))];
        byte[] data = encodedBytes;
        if (data == null) {
            value = (result.length + value);
        }
        while (true) {
            result[index] = (byte) value;
            index++;
            if (index == result.length) {
                return new String(result, 0);
            } else {
                pos++;
                value += data[pos];
            }
        }
    }

    /**
     * Subclasses pass their entry array and address entries by index. Out-of-range indices throw
     * ArrayIndexOutOfBoundsException.
     */
    public static abstract class BaseSettings {

        private final SettingEntry<?>[] settings;

        public BaseSettings(SettingEntry<?>[] items) {
            this.settings = items;
        }

        public synchronized <T> T getValue(int index) {
            // The cast to the caller's T is unchecked, so a mismatched type fails with
            // ClassCastException where the result is used.
            return (T) this.settings[index].value;
        }

        public synchronized <T extends SettingEntry<?>> T getSetting(int index) {
            return (T) this.settings[index];
        }

        /**
         * Returns this so calls can be chained. Only the in-memory value changes.
         */
        public synchronized <T> BaseSettings setValue(int index, T value) {
            ((SettingEntry<T>) this.settings[index]).value = value;
            return this;
        }

        /**
         * Overwrites every value with the stored value, or with the entry's default when the key
         * is absent.
         */
        public synchronized void loadAll() {
            JsonPrefs store = JsonPrefs.getInstance();
            for (SettingEntry<?> entry : this.settings) {
                entry.loadFrom(store);
            }
        }

        public synchronized void saveAll() {
            JsonPrefs store = JsonPrefs.getInstance();
            for (SettingEntry<?> entry : this.settings) {
                entry.saveTo(store);
            }
            // Flush runs once after all puts. If an entry throws mid-loop, the earlier puts are
            // made but flush is skipped.
            store.flush();
        }

        /**
         * Empty hook that subclasses may override. Nothing shown here calls it.
         */
        protected void onReset() {
        }
    }
}
