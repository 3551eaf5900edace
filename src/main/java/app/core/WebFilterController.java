/*
 * Implements the web filter control surface on top of a WebFilterManager engine. One constructor
 * serves URL-check clients, wrapping advanced handlers in AdvancedUrlFilterAdapter. The other
 * serves stream-level clients through WebAccessHandlerAdapter. A category bitmask is loaded from
 * storage, changed in memory and pushed to the engine on each edit, and persisted only on request.
 * Exclusions are delegated to the shared ExclusionList. On API 21 and later, a broadcast receiver
 * turns the filter off when power-save mode starts and back on once it ends, unless the persisted
 * ignore flag is set.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlfilter.ExclusionList;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.webfilter.ProxySettings;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.shared.iface.ServiceStateStorage;
import com.norsavia.webfilter.AdvancedUrlFilterHandler;
import com.norsavia.webfilter.WebAccessHandler;
import com.norsavia.webfilter.WebFilterControl;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebFilterController implements WebFilterControl {

    /**
     * Table from which decodeString rebuilds the broadcast action and the system service name used
     * for power-save handling.
     */
    private final static byte[] encodedBytes = new byte[]{30, -85, 77, -18, -1, -10, 16, -15, -15, 8, -16, 1, 4, 3, 52, -67, -6, 67, -53, -4, -19, 9, -8, -1, 62, -36, -1, -10, 16, -15, -15, 10, 16, -23, 15, -28, 16, -4, 9, -3, -28, 26, -7, 5, -15, 5, 0, -1};
    private static int decodeSeed = 187;
    private static final String TAG = WebFilterController.class.getSimpleName();

    /**
     * One bit per category mask. It is kept in memory and sent to the engine on every change, but
     * written to storage only by saveCategories.
     */
    private long categoryMask;
    private int mode;
    private WebFilterManager engine;
    /**
     * powerSaveIgnored mirrors the persisted flag. powerSaveActive is true only while power-save
     * handling has switched the filter off, so that it can be switched back on later.
     */
    private boolean powerSaveIgnored, powerSaveActive;
    private PowerSaveReceiver powerSaveReceiver;
    private StateListener2 statusListener;
    private final Context context;
    private final ExclusionList exclusions;
    private final LongStateStore categoryStore;
    private final ProxySettings proxySettings;
    private final FlagState powerSaveStore;
    private final UrlFilterHandler urlFilterHandler;
    private final StreamCallback webAccessListener;

    /**
     * Constructor for URL-check clients: the engine reports checks to urlFilterHandler, and status
     * alerts go through EngineStatusListener.
     */
    public WebFilterController(ServiceStateStorage categoryMaskStore, ServiceStateStorage exclusionsListStore,
                               ServiceStateStorage powerSaveIgnoreFlagStore, UrlFilterHandler urlFilterHandler,
                               Context context, int mode, String httpProxy, final int httpProxyPort,
                               String httpsProxy, final int httpsProxyPort) {
        this.context = context;
        this.mode = mode;
        this.categoryStore = new LongStateStore(categoryMaskStore);
        this.categoryMask = categoryStore.loadValue();
        // ProxySettings is a shared instance that is initialised once; later controllers reuse it
        // and pass in their own proxies.
        if (!ProxySettings.isInitialized())
            ProxySettings.init(this.context);
        this.proxySettings = ProxySettings.getInstance();
        this.proxySettings.setProxies(httpProxy, httpProxyPort, httpsProxy, httpsProxyPort);
        this.statusListener = new EngineStatusListener(this);
        if (urlFilterHandler instanceof AdvancedUrlFilterHandler)
            this.urlFilterHandler = new AdvancedUrlFilterAdapter(this, urlFilterHandler);
        else
            this.urlFilterHandler = urlFilterHandler;
        // In this mode the engine works through urlFilterHandler, so the stream callback stays
        // null.
        this.webAccessListener = null;
        this.engine = new WebFilterManager(this.context, ServiceLocator.getInstance().getHandle(),
                NetworkStatisticsSender.getInstance(this.context), this.urlFilterHandler, mode, proxySettings,
                this.statusListener, createStatistics());
        // Pushes the restored mask so filtering starts with the saved categories.
        engine.setCategoryMask(categoryMask);
        this.exclusions = ExclusionList.getInstance(this.context);
        this.powerSaveStore = new FlagState(powerSaveIgnoreFlagStore);
        this.powerSaveIgnored = powerSaveStore.getFlag();
        // Runs last because it reads powerSaveIgnored, which must already hold the stored flag.
        registerPowerSaveReceiver();
    }

    /**
     * Constructor for stream-level clients: the handler is reached through
     * WebAccessHandlerAdapter, and the URL handler stays null.
     */
    public WebFilterController(ServiceStateStorage categoryMaskStore, ServiceStateStorage exclusionsListStore,
                               ServiceStateStorage powerSaveIgnoreFlagStore, WebAccessHandler webAccessHandler,
                               Context context, int mode, String httpProxy, final int httpProxyPort,
                               String httpsProxy, final int httpsProxyPort) {
        this.context = context;
        this.mode = mode;
        this.categoryStore = new LongStateStore(categoryMaskStore);
        this.categoryMask = categoryStore.loadValue();
        if (!ProxySettings.isInitialized())
            ProxySettings.init(this.context);
        this.proxySettings = ProxySettings.getInstance();
        this.proxySettings.setProxies(httpProxy, httpProxyPort, httpsProxy, httpsProxyPort);
        this.statusListener = new WebAccessStatusListener(this);
        this.urlFilterHandler = null;
        this.webAccessListener = new WebAccessHandlerAdapter(this, webAccessHandler);
        this.engine = new WebFilterManager(this.context, ServiceLocator.getInstance().getHandle(),
                NetworkStatisticsSender.getInstance(this.context), this.webAccessListener, mode,
                this.proxySettings, this.statusListener, createStatistics());
        engine.setCategoryMask(categoryMask);
        this.exclusions = ExclusionList.getInstance(this.context);
        this.powerSaveStore = new FlagState(powerSaveIgnoreFlagStore);
        this.powerSaveIgnored = powerSaveStore.getFlag();
        registerPowerSaveReceiver();
    }

    @Override
    public void addExclusion(String exclusion) {
        if (exclusions != null) {
            exclusions.add(exclusion);
        }
    }

    @Override
    public void applyApnProxySettings() {
        engine.refreshBlockingState();
    }

    @Override
    public void applyWifiProxySettings() {
        // Applies only up to API level 22; on later releases the call does nothing.
        if (android.os.Build.VERSION.SDK_INT <= 22) {
            engine.refreshAccessibility();
        }
    }

    @Override
    public void clearCategories() {
        // Clears every category bit in memory and in the engine; storage keeps the old mask until
        // saveCategories runs.
        categoryMask = 0L;
        engine.setCategoryMask(categoryMask);
    }

    @Override
    public void enable(final boolean enable) {
        if (engine != null) {
            engine.setEnabled(enable);
            if (enable) {
                // An existing SocketListeningError survives enabling, so a listening failure the
                // engine reported is not replaced by OK.
                if (SdkCore.getInstance().getSdkOptions().getWebfilterStatus() != ComponentStatus.SocketListeningError) {
                    SdkCore.getInstance().getSdkOptions().setWebfilterStatus(ComponentStatus.OK);
                }
            } else {
                SdkCore.getInstance().getSdkOptions().setWebfilterStatus(ComponentStatus.Off);
            }
        }

        // Any explicit enable or disable clears powerSaveActive, so the end of power-save mode
        // will not re-enable a filter turned off here. applyPowerSaveState sets the flag again
        // after its own call.
        powerSaveActive = false;
    }

    @TargetApi(21)
    private void registerPowerSaveReceiver() {
        // Below API 21 no receiver is registered, and power-save mode is not tracked.
        if (Build.VERSION.SDK_INT >= 21) {
            if (powerSaveIgnored) {
                // When power saving is ignored, an existing receiver is removed. Otherwise a
                // receiver is registered only if none exists, so repeated calls never register
                // twice.
                if (powerSaveReceiver != null) {
                    context.unregisterReceiver(powerSaveReceiver);
                    powerSaveReceiver = null;
                }
            } else if (powerSaveReceiver == null) {
                powerSaveReceiver = new PowerSaveReceiver(this);
                // The broadcast action string is rebuilt from encodedBytes at run time.
                String str = decodeString(encodedBytes[46], encodedBytes[11], encodedBytes[13]).intern();
                IntentFilter intentFilter = new IntentFilter(str);
                context.registerReceiver(powerSaveReceiver, intentFilter);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Unregisters the receiver when the controller is collected, so the context stops
            // calling into it.
            if (powerSaveReceiver != null) {
                context.unregisterReceiver(powerSaveReceiver);
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public Set<UrlCategory> getEnabledCategories() {
        // Built from the mask on each call, so the caller gets a new set.
        List<UrlCategory> categories = UrlCategory.getCategoriesByMask(categoryMask);
        return new HashSet<>(categories);
    }

    @Override
    public String getExclusion(int pos) {
        // A missing list or an out-of-range position gives null rather than an exception.
        if (exclusions != null && pos >= 0 && pos < exclusions.size())
            return exclusions.get(pos).getUrl();
        return null;
    }

    @Override
    public int getExclusionsCount() {
        if (exclusions != null)
            return exclusions.size();
        return 0;
    }

    @Override
    public boolean isEnabled() {
        if (engine != null)
            return engine.isFilterEnabled();
        return false;
    }

    @Override
    public boolean isPowerSaveModeIgnored() {
        return powerSaveIgnored;
    }

    @Override
    public void removeExclusion(int pos) {
        // Invalid positions are ignored without error.
        if (exclusions != null && pos >= 0 && pos < exclusions.size())
            exclusions.removeAt(pos);
    }

    @Override
    public void removeExclusions() {
        if (exclusions != null)
            exclusions.clear();
    }

    @Override
    public void restoreApnProxySettings() {
        engine.checkAccessibilityState();
    }

    @Override
    public void restoreWifiProxySettings() {
        if (android.os.Build.VERSION.SDK_INT <= 22) {
            // The status is set to Off before the engine updates its accessibility state.
            SdkCore.getInstance().getSdkOptions().setWebfilterStatus(ComponentStatus.Off);
            engine.updateAccessibilityState();
        }
    }

    @Override
    public void saveCategories() {
        // This is the only place the mask is persisted; the category setters change memory and the
        // engine only.
        categoryStore.saveValue(categoryMask);
    }

    @Override
    public void saveExclusions() {
        if (exclusions != null) {
            exclusions.save();
        }
    }

    @Override
    public void setApnProxyPort(int port) {
        proxySettings.setPort(port);
    }

    @Override
    public void setCategoriesEnabled(UrlCategory[] categories) {
        // Bits are ORed into the existing mask, so earlier categories stay enabled. For example,
        // mask 0b0101 with a category mask 0b0010 becomes 0b0111. An empty array leaves the mask
        // unchanged but still sends it again.
        for (UrlCategory urlCategory : categories)
            categoryMask |= urlCategory.getMask();
        engine.setCategoryMask(categoryMask);
    }

    @Override
    public void setCategoryDisabled(UrlCategory category) {
        // Clears only this category's bits; for example, 0b0111 & ~0b0010 gives 0b0101.
        categoryMask &= (~category.getMask());
        engine.setCategoryMask(categoryMask);
    }

    @Override
    public void setCategoryEnabled(UrlCategory category) {
        categoryMask |= category.getMask();
        engine.setCategoryMask(categoryMask);
    }

    @Override
    public void setPowerSaveModeIgnored(boolean ignore) {
        // Setting the same value skips the storage write and leaves the receiver as it is.
        if (powerSaveIgnored == ignore)
            return;
        powerSaveIgnored = ignore;
        powerSaveStore.setFlag(powerSaveIgnored);
        // Forgets any earlier power-save shutdown, then adds or removes the receiver to match the
        // new flag.
        powerSaveActive = false;
        registerPowerSaveReceiver();
    }

    @Override
    public void setWifiProxyPort(int port) {
        proxySettings.setWifiPort(port);
    }

    /**
     * Returns null when the statistics plugin has no instance; the engine then gets no URL check
     * callback.
     */
    private static UrlCheckCallback createStatistics() {
        KfpStatisticPluginImpl statsPlugin = KfpStatisticPluginImpl.getInstance();
        if (statsPlugin != null) {
            return new UrlPhishingListener(statsPlugin);
        }
        return null;
    }

    /**
     * Called by PowerSaveReceiver; it does nothing while power saving is ignored.
     */
    private void applyPowerSaveState() {
        if (!powerSaveIgnored) {
            // The system service name is rebuilt from encodedBytes.
            PowerManager pm = (PowerManager) context.getSystemService(decodeString(encodedBytes[11], encodedBytes[46], encodedBytes[4]).intern());
            boolean powerSaveActive = pm.isPowerSaveMode();
            // The field is set after enable(false), because enable clears it.
            if (this.isEnabled() && powerSaveActive) {
                enable(false);
                this.powerSaveActive = true;
            } else if (!this.isEnabled() && !powerSaveActive && this.powerSaveActive) {
                enable(true);
                this.powerSaveActive = false;
            }
        }
    }

    // Rebuilds a string from the running differences stored in encodedBytes
    private static String decodeString(int start, int length, int offset) {
        byte[] source = encodedBytes;
        // The first output byte is start*15+97, and the output holds length*36+5 bytes. Each
        // following byte is the previous value minus the next table entry minus 2, reading from
        // position offset+5.
        int value = start * 15 + 97;
        int index = offset + 4;
        int size = length * 36 + 5;
        int pos = 0;
        byte[] out = new byte[size];
        int last = size - 1;
        if (source == null) {
            value = last + -index - 2;
        }
        while (true) {
            out[pos] = (byte) value;
            int current = pos;
            index++;
            pos++;
            if (current == last) {
                // The two-argument byte constructor with high byte 0 maps each byte to a char with
                // the byte's unsigned value.
                return new String(out, 0);
            }
            value = value + -source[index] - 2;
        }
    }


    /**
     * Reacts to a single broadcast action, whose string is rebuilt from this class's own table.
     */
    static class PowerSaveReceiver extends BroadcastReceiver {
        private final static byte[] encodedBytes = new byte[]{71, 75, -103, -43, 15, -8, 16, -1, -4, -3, -52, 67, 6, -67, 53, 4, 19, -9, 8, 1, -62, 36, 1, 10, -16, 15, 15, -10, -16, 23, -15, 28, -16, 4, -9, 3, 28, -26, 7, -5, 15, -5, 0, 1};
        private static int decodeSeed = 195;

        // Rebuilds a string from the running differences stored in encodedBytes
        private static String decodeString(int length, int offset, int start) {
            // The first byte is 97-start*4, and the output holds length*3+41 bytes. Each following
            // byte adds the next table entry and subtracts 2, reading from position offset+5.
            int value = 97 - start * 4;
            int index = offset + 4;
            int pos = 0;
            int size = length * 3 + 41;
            byte[] source = encodedBytes;
            byte[] out = new byte[size];
            int last = size - 1;
            if (source == null) {
                value = index + last - 2;
            }
            while (true) {
                out[pos] = (byte) value;
                index++;
                if (pos == last) {
                    return new String(out, 0);
                }
                byte delta = source[index];
                pos++;
                value = value + delta - 2;
            }
        }

        private final WebFilterController controller;

        public PowerSaveReceiver(WebFilterController controller) {
            this.controller = controller;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action are ignored.
            String str = decodeString(encodedBytes[42], encodedBytes[7], encodedBytes[42]).intern();
            if (str.equals(intent.getAction()))
                controller.applyPowerSaveState();
        }
    }

}
