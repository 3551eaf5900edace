/*
 * Keeps the anti-phishing mode and drives the SDK web filter from it. The mode id lives in the
 * secondary settings store; setMode changes it under a lock, saves the old id elsewhere and stops
 * or starts the filter. doWork registers a broadcast receiver and then starts the filter, and
 * onStop undoes both in the same order. When the SDK blocks a page, BlockPageUrlHandler calls
 * openBlockPage, which picks a raw HTML template, fills its placeholders with strings, the escaped
 * URL and Base64 images, and reports the view at most once every five seconds.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.urlchecker.UrlCategory;
import com.norsavia.NorsaVia;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.webfilter.AdvancedUrlFilterHandler;
import com.norsavia.webfilter.PageInfo;
import com.norsavia.webfilter.WebFilterControl;
import com.norsavia.webfilter.WebFilterControlFactoryImpl;
import com.evvania.antiphishing.AntiPhishingBusEventType;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.permissions.KisaComponent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class WebFilterManager2 extends BaseSettingsImpl implements AntiPhishingSettings {
    /**
     * Serializes applyMode, so two mode changes, such as two ModeChangeThreads, cannot interleave
     * their read, compare and write of the stored state.
     */
    private final Object lock = new Object();
    /**
     * Millisecond time of the last block-page report, starting at 0 so the first report always
     * passes the five-second check.
     */
    private final AtomicLong lastReportTime = new AtomicLong();
    /**
     * Null while the filter is stopped; startFilter assigns it and stopFilter clears it.
     */
    private WebFilterControl webFilter = null;
    private AdvancedUrlFilterHandler urlFilterHandler = new BlockPageUrlHandler(this);
    /**
     * The three storages are built with ids 0, 1 and 2 and are passed to the factory in that
     * order.
     */
    private FileServiceStateStorage filterStoreFirst;
    private FileServiceStateStorage filterStoreSecond;
    private FileServiceStateStorage filterStoreThird;
    /**
     * Set in doWork and unregistered in onStop, so onStop expects doWork to have run first.
     */
    private WifiStateReceiver wifiReceiver;
    private static final byte[] encodedData = {11, -32, -122, -8, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -12, -12, 10, -9, -8, 55, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -24, -4, -5, 2, 0, 12, 42, 44, -1, -4, 2, -83, 78, -2, -79, 81, -14, -5, 2, 4, 4, -8, -72, 72, 4, 1, 4, -2, -85, 82, 0, -3, -14, -5, 11, 86, -57, 11, 5, -8, 5, -16, 12, -13, -2, 3, 10, 10, -30, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -24, -4, -5, 2, 0, 12, 42, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -13, -12, -8, 16, -14, 55, 12, -11, 13, -4, -7, -6, -55, 63, -10, 14, -71, 52, 11, -2, -1, -65, 20, 11, -2, -1, -10, -3, 16, -12, 12, -14, 10, 4, 5, -29, 4, -8, 12, -8, -3, 86, -51, -7, 11, -2, 16, -9, -23, 16, -5, -6, 4, -8, 23, -23, 3, -13, 5, -3, 55, 86, -57, 11, 5, -8, 5, -16, 12, -13, -2, 3, 10, 10, -30, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -12, -16, 18, -5, 40, 86, -48, 2, -9, 7, 15, -23, 3, -13, 5, -3, 55, -10, 44, 5, -12, -26, 23, 0, 9, -12, 0, 4, -8, -21, 17, 12, 3, -14, -7, 1, 0, 4, -10, 1, -3, 1, -3, 2, -4, 18, -20, -40, 46, 3, -13, 5, -3, -55, 64, -3, -8, -45, 38, -2, 17, -15, -48, -3, -9, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -11, -4, -7, 48, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -23, 4, -9, 8, 45};
    /**
     * With the value 22, startFilter passes 27 as lengthBase, and decodeString then builds 36 − 27
     * = 9 characters.
     */
    private static int pageOffset = 22;

    public WebFilterManager2() {
        super(KisaComponent.AP);
        KMSApplication app = KMSApplication.getInstance();
        this.filterStoreFirst = new FileServiceStateStorage(app, 0);
        this.filterStoreSecond = new FileServiceStateStorage(app, 1);
        this.filterStoreThird = new FileServiceStateStorage(app, 2);
    }

    @Override
    public boolean isEnabled() {
        // Both conditions must hold: a stored mode other than Disabled and license feature 36; a
        // license without it reports disabled even in Extended mode.
        return AntiPhishingMode.getById(SettingsRegistry.getSecondarySettings().getState()) != AntiPhishingMode.Disabled && KMSApplication.getInstance().getLicenseController().getItem().hasFeature(36);
    }

    /** The web filter works on every device. */
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void doWork() {
        this.wifiReceiver = new WebFilterManager2.WifiStateReceiver();
        // Registered before the filter starts, so receiver events arriving after this point can
        // restart it.
        KMSApplication.getInstance().registerReceiver(wifiReceiver, new IntentFilter(decodeString(114, 61, WebFilterManager2.encodedData[38])));
        this.startFilter();
    }

    @Override
    public void onStop() {
        // Unregisters first, so the receiver cannot restart the filter while it is being stopped.
        KMSApplication.getInstance().unregisterReceiver(wifiReceiver);
        this.stopFilter();
    }

    @Override
    public boolean isLicensed() {
        return AppContext.getLicenseChecker().isLicensed();
    }

    @Override
    public AntiPhishingMode getMode() {
        // Reads the id fresh from settings on every call, so a change made by applyMode is visible
        // at once.
        return AntiPhishingMode.getById(SettingsRegistry.getSecondarySettings().getState());
    }

    /**
     * Does nothing if the mode is unchanged. The previous mode is saved before the new one, and
     * the SDK filter is touched only once NorsaVia is initialized. Events and analytics are posted
     * either way.
     */
    private void applyMode(AntiPhishingMode mode) {
        AntiPhishingMode prevMode = this.getMode();
        if (mode != prevMode) {
            FlagSettings stgNew = SettingsRegistry.getDenarySettings();
            // The old id goes into the denary store and the new one into the secondary store, and
            // each saveAll persists its own store.
            stgNew.setMode(prevMode.getId());
            stgNew.saveAll();

            ProtectionStats stgCur = SettingsRegistry.getSecondarySettings();
            stgCur.setState(mode.getId());
            stgCur.saveAll();
            if (NorsaVia.isInitialized()) {
                // Moving between Extended and Standard needs a stop then a start, because the
                // filter mode (0 for Extended, 1 otherwise) is fixed when startFilter creates it.
                if (prevMode == AntiPhishingMode.Extended && mode == AntiPhishingMode.Standard || prevMode == AntiPhishingMode.Standard && mode == AntiPhishingMode.Extended) {
                    this.stop();
                    this.start();
                } else if (mode == AntiPhishingMode.Disabled) {
                    this.stop();
                } else {
                    // Covers the remaining changes, for example Disabled to Standard, which only
                    // need a start.
                    this.start();
                }
            }

            AppContext.getEventBus().publish(AntiPhishingBusEventType.AntiPhishingModeChanged.newEvent());
            GA.難經本義(mode);
            // GA.難經本義 gets the new mode alone, then the old and new modes together.
            GA.難經本義(prevMode, mode);
        }

    }

    @Override
    public void setModeAsync(AntiPhishingMode mode) {
        (new ModeChangeThread(this, mode)).start();
    }

    @Override
    public void setMode(AntiPhishingMode mode) {
        synchronized(lock) {
            applyMode(mode);
        }
    }

    public void startFilter() {
        AntiPhishingMode mode = getMode();

        try {
            if (mode != AntiPhishingMode.Disabled) {
                // The same host string and port 3128 fill both address pairs. startFilter does not
                // disable an existing filter, so callers stop it first, as WifiStateReceiver does;
                // otherwise the old reference is simply overwritten.
                webFilter = (new WebFilterControlFactoryImpl()).create(filterStoreFirst, filterStoreSecond, filterStoreThird, urlFilterHandler, KMSApplication.getInstance(), mode == AntiPhishingMode.Extended ? 0 : 1, WebFilterManager2.decodeString(229, WebFilterManager2.encodedData[120], pageOffset+5), 3128, WebFilterManager2.decodeString(229, WebFilterManager2.encodedData[120], pageOffset+5), 3128);
                // Only these three categories are filtered, and openBlockPage relies on this when
                // choosing a template.
                webFilter.setCategoriesEnabled(new UrlCategory[]{UrlCategory.Malware, UrlCategory.Phishing, UrlCategory.Counterfeit});
                webFilter.enable(true);
            }
        } catch (SdkLicenseViolationException e) {
            // A license violation is only printed, and the method returns normally.
            e.printStackTrace();
        }

    }

    /** Setup is done once: the safe browsing screen then opens on its main page. */
    @Override
    public void onSetupCompleted() {
        // Turns the octonary flag on and persists it at once.
        FlagSettingsStore setup = SettingsRegistry.getOctonarySettings();
        setup.enable();
        setup.saveAll();
    }

    @Override
    public void stopFilter() {
        // Returns at once when already stopped, so repeated calls are harmless. Dropping the
        // reference makes the next startFilter build a new filter.
        if (webFilter != null) {
            webFilter.clearCategories();
            webFilter.enable(false);
            this.webFilter = null;
        }

    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1. On an IOException it logs and
     * returns the bytes gathered so far, and it never closes the input, which stays with the
     * caller.
     */
    public static byte[] readStream(InputStream input) {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int read;
        try {
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            KMSLog.error(WebFilterManager2.decodeString(211, -WebFilterManager2.encodedData[147], WebFilterManager2.encodedData[227]), WebFilterManager2.decodeString(WebFilterManager2.encodedData[255] - 1, WebFilterManager2.encodedData[255] - 1 - 4, WebFilterManager2.encodedData[9]), e);
        } finally {
            DeviceIdentity.closeQuietly(output);
        }

        return output.toByteArray();
    }

    private static String loadBlockPageHtml(int resourceId) {
        String head = WebFilterManager2.decodeString(237, WebFilterManager2.encodedData[251], WebFilterManager2.encodedData[127]);
        InputStream inputStream = KMSApplication.getInstance().getResources().openRawResource(resourceId);

        String encoded;
        try {
            // Flag 0 is Base64.DEFAULT, which wraps the output into 76-character lines. The
            // encoded bytes follow a fixed prefix built by decodeString.
            encoded = head + Base64.encodeToString(WebFilterManager2.readStream(inputStream), 0);
        } finally {
            // The raw resource is closed even if reading throws.
            DeviceIdentity.closeQuietly(inputStream);
        }

        return encoded;
    }

    public InputStream openBlockPage(String url, PageInfo pageInfo) {
        Context context = AppContext.getApplication();
        Set categories = new HashSet(Arrays.asList(pageInfo.mCategories));
        // The counterfeit page is used only when Counterfeit is the sole category among the three.
        // For example, {Counterfeit, Phishing} still gets the general page.
        boolean bCounterfeit = categories.contains(UrlCategory.Counterfeit) && (!categories.contains(UrlCategory.Phishing) && !categories.contains(UrlCategory.Malware));
        InputStream inputStream = null;
        if (bCounterfeit) {
            String region = context.getResources().getString(R.string.str_kms_region);
            byte regionSeed = encodedData[255];
            byte regionOffset = encodedData[255];
            // For any other region inputStream stays null, so the SDK gets no page and nothing is
            // logged.
            if (region.equals(decodeString(210, regionSeed, regionOffset - 4))) {
                inputStream = this.loadLocalizedPage(R.raw.permission_denied_counterfeit, url);
            }
        } else {
            // initResources runs only on this branch, before the general template is read.
            KMSApplication.initResources();
            inputStream = this.loadLocalizedPage(R.raw.permission_denied, url);
        }

        // A site is reported blocked only when a page was actually produced.
        if (inputStream != null) {
            this.logPageInfo(url, pageInfo);
        }

        return inputStream;
    }

    private void logPageInfo(String url, PageInfo pageInfo) {
        WebFilterReporter.reportSiteBlocked(url, pageInfo);
    }

    // Fills the placeholders of the block page template line by line.
    private InputStream loadLocalizedPage(int resourceId, String url) {
        Resources resources = AppContext.getApplication().getResources();
        InputStream inputStream = resources.openRawResource(resourceId);
        ByteArrayOutputStream outputStream = null;
        BufferedReader bufferedReader = null;

        try {
            outputStream = new ByteArrayOutputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            // Only the first matching placeholder in the chain is replaced on each line, though
            // every copy of that one is. readLine strips line endings, so the output lines are
            // joined without separators.
            while ((line = bufferedReader.readLine()) != null) {
                if (line.indexOf(decodeString(encodedData[38], encodedData[38], encodedData[227])) != -1) {
                    line = line.replace(decodeString(encodedData[38], encodedData[38], encodedData[227]), resources.getString(R.string.app_name));
                } else if (line.indexOf(decodeString(encodedData[199], encodedData[38], encodedData[115])) != -1) {
                    line = line.replace(decodeString(encodedData[199], encodedData[38], encodedData[115]), resources.getString(R.string.str_kts_webfilter_blockpage_text));
                } else if (line.indexOf(decodeString(-encodedData[133], encodedData[38], encodedData[53])) != -1) {
                    line = line.replace(decodeString(-encodedData[133], encodedData[38], encodedData[53]), resources.getString(R.string.str_webfilter_counterfeit_blockpage_header));
                } else if (line.indexOf(decodeString(169, encodedData[38], -encodedData[123])) != -1) {
                    line = line.replace(decodeString(169, encodedData[38], -encodedData[123]), resources.getString(R.string.str_webfilter_counterfeit_blockpage_text));
                } else if (line.indexOf(decodeString(258, encodedData[38], encodedData[10])) != -1) {
                    // The URL is HTML-escaped, so characters like < or & in it cannot break the
                    // page markup.
                    line = line.replace(decodeString(258, encodedData[38], encodedData[10]), TextUtils.htmlEncode(url));
                } else if (line.indexOf(decodeString(149, encodedData[38], encodedData[207])) != -1) {
                    // Both images are embedded as prefixed Base64 text from loadBlockPageHtml, so
                    // the page needs no outside files.
                    line = line.replace(decodeString(149, encodedData[38], encodedData[207]), loadBlockPageHtml(R.raw.ico_warning_big));
                } else if (line.indexOf(decodeString(198, encodedData[38], encodedData[166])) != -1) {
                    line = line.replace(decodeString(198, encodedData[38], encodedData[166]), loadBlockPageHtml(R.raw.ico_logo));
                } else if (line.indexOf(decodeString(96, encodedData[38], encodedData[227])) != -1) {
                    String shareIt = resources.getString(R.string.str_kts_webfilter_share_it_text);
                    line = line.replace(decodeString(96, encodedData[38], encodedData[227]), shareIt);
                } else if (line.indexOf(decodeString(274, encodedData[38], encodedData[199])) != -1) {
                    String infoText = resources.getString(R.string.str_kts_webfilter_blockpage_info_text);
                    line = line.replace(decodeString(274, encodedData[38], encodedData[199]), infoText);
                }

                outputStream.write(line.getBytes());
            }

            // The in-memory copy replaces the resource stream only once the whole template is
            // done, and the view is reported only after that.
            inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            reportBlockPageShown();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the raw resource stream it wraps, and failures while
            // closing are ignored.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        return inputStream;
    }

    /**
     * Reports at most once per five seconds. Example: with the last report at 10000, a call at
     * 13000 (delta 3000) is skipped, and one at 16000 (delta 6000) reports and stores 16000. A
     * negative delta means the clock moved back, so that case also reports. The compareAndSet lets
     * only one of several concurrent callers report.
     */
    public void reportBlockPageShown() {
        long lastTime = this.lastReportTime.get();
        long delta = System.currentTimeMillis() - lastTime;
        if (delta > 5000L || delta < 0L) {
            if (this.lastReportTime.compareAndSet(lastTime, System.currentTimeMillis())) {
                GA.難經本義(GA.ShareItActions.ViewFromMalwOrPhishDet);
                GA.難經本義(GA.ApAntiPhishingWarningValues.WEB);
            }
        }
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int indexBase, int valueBase, int lengthBase) {
        // Each character is the previous value plus the next table byte plus 1, starting at
        // valueBase + 36. Deltas come from index indexBase + 4 onward. lengthBase must stay below
        // 36, and, for example, lengthBase 30 gives 6 characters from 5 table bytes. The interned
        // result allows cheap reuse of repeated keys.
        int index = indexBase + 4;
        int pos = 0;
        int length = 36 - lengthBase;
        byte[] data = encodedData;
        int value = valueBase + 36;
        byte[] result = new byte[length];
        if (data == null) {
            int previous = index;
            index++;
            value = previous + length + 1;
        }

        while (true) {
            result[pos++] = (byte) value;
            if (pos == length) {
                return (new String(result, 0)).intern();
            }

            byte delta = data[index];
            index++;
            value = value + delta + 1;
        }
    }

    /**
     * When the mode is Extended and Wi-Fi is on, each received broadcast triggers a stop and then
     * a start of the filter, so a new filter is created under the current connection.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Looked up once when the receiver is built, then read on every broadcast.
         */
        private final WifiManager wifiManager = (WifiManager) KMSApplication.getInstance().getSystemService(decodeString(0, 0, 0).intern());
        private static final byte[] encodedData = {9, 48, 37, -44, 9, -2, -8};
        private static int unusedValue = 25;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state comes from WifiManager rather than the intent extras, so any broadcast
            // re-checks the current state.
            int wifiState = this.wifiManager.getWifiState();
            AntiPhishingMode mode = WebFilterManager2.this.getMode();
            if (wifiState == WifiManager.WIFI_STATE_ENABLED && mode == AntiPhishingMode.Extended) {
                WebFilterManager2.this.stopFilter();
                // Stopping first disables the old filter before startFilter replaces the
                // reference.
                WebFilterManager2.this.startFilter();
            }
        }

        // Decodes an obfuscated string from encodedData.
        private static String decodeString(int valueBase, int indexBase, int lengthBase) {
            int pos = 0;
            // Each character is the previous value minus the table byte minus 5. Example:
            // arguments (0, 0, 0) give 4 characters, starting at 119 and using the bytes at
            // indices 4, 5 and 6 of this 7-byte table.
            int value = 119 - valueBase * 3;
            int index = 4 - indexBase * 3;
            byte[] data = encodedData;
            int length = lengthBase * 2 + 4;
            byte[] result = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = index + -value - 5;
                index++;
            }

            while (true) {
                result[pos] = (byte) value;
                if (pos == last) {
                    return new String(result, 0);
                }

                byte delta = data[index];
                pos++;
                value = value + -delta - 5;
                index++;
            }
        }
    }
}
