package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.norsavia.antivirus.impl.EngineStarter;
import com.evvania.ksn.locator.ServiceLocator;
import com.evvania.ksn.locator.SystemSettings;

/**
 * Passes product, build and locale details to the engine, then initializes it; any nonzero init
 * result releases the engine and throws.
 */
public class EngineInitTask implements Runnable {

    private static final byte[] obfuscatedBytes = {38, 6, 122, 22, 13, 0, -3, 3, -82, 73, 5, -78, 83, 1, -19, 17, 2, -11, 5, -7, -71, 78, -13, 19, -11, 13, -17, -69, 69, 9, -7, 2, 5, -9, -48, 1, 20, 30, 0, 2, 4, -2, 6, -10};

    private static int seed = 99;
    final EngineStarter starter;
    final String licenseKey;
    final int mode;
    final String productId;

    // Decodes a string from obfuscatedBytes.
    private static String decrypt(int i, int i2, int i3) {
        // Output length is 31 - 20*i, so i must keep it positive. Output starts at c, and each
        // later char adds the next table byte from k onward, so k must stay inside the table for
        // length - 1 steps.
        int length = 31 - (i * 20);
        int c = 97 + (i2 * 4);
        int i4 = 0;
        byte[] bytes = obfuscatedBytes;
        int k = 34 - (i3 * 30);
        byte[] out = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            c += last;
            k++;
        }
        while (true) {
            out[i4] = (byte) c;
            if (i4 == last) {
                // The high byte is 0, so each stored byte b becomes char (b & 0xFF), never above
                // 255.
                return new String(out, 0);
            }
            i4++;
            c += bytes[k];
            k++;
        }
    }

    public EngineInitTask(EngineStarter starter2, String licenseKey2, String productId2, int mode2) {
        this.starter = starter2;
        this.licenseKey = licenseKey2;
        this.productId = productId2;
        this.mode = mode2;
    }

    @Override
    public void run() {
        SystemSettings settings = ServiceLocator.getInstance().getSystemSettings();
        ScanState state = SdkEnvironment.getInstance();
        ProductConfig config = ProductConfig.getInstance();
        // Engine option bits
        int i = 0;
        // Bit values are flag1 = 1, flag2 = 2, flag4 = 4, flag10 = 16 and flag20 = 32. Bit 8 is
        // never set here. For example, flag1 plus flag10 gives 17.
        if (config.hasEngineFlag1()) {
            i = 1;
        }
        if (config.hasEngineFlag20()) {
            i |= 32;
        }
        if (config.hasEngineFlag2()) {
            i |= 2;
        }
        if (config.hasEngineFlag4()) {
            i |= 4;
        }
        if (config.hasEngineFlag10()) {
            i |= 16;
        }
        Context context = SdkCore.getInstance().getAppContext();
        // If the package lookup fails, versionName stays null and null is what the engine
        // receives.
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException unused) {
        }

        EngineStarter.callPassHealthcareParams(starter, versionName, state.getProductName(), state.getProductVersion(), Build.FINGERPRINT, Build.ID, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TYPE, Build.VERSION.CODENAME, Build.VERSION.INCREMENTAL, Build.VERSION.RELEASE, context.getResources().getConfiguration().locale.toString(), licenseKey);

        // A nonzero return means failure. The starter's waiter is released before throwing, so
        // the start does not wait for an engine that will not come.
        if (EngineStarter.callStartEngine(starter, productId, Build.VERSION.RELEASE, settings.getDataDir(), context.getApplicationContext().getApplicationInfo().sourceDir, i, state.getProductType(), ProductConfig.getInstance().getEngineSetting(), EngineStarter.getManifestEntries(context), mode, config.getScanSetting(), config.getCloudSetting(), config.getUpdateSetting(), decrypt(obfuscatedBytes[13], obfuscatedBytes[5], obfuscatedBytes[5]).intern(), Environment.getExternalStorageDirectory().getAbsolutePath()) != 0) {
            EngineStarter.notifyStarted(starter);
            throw new RuntimeException(decrypt(obfuscatedBytes[5], obfuscatedBytes[13], obfuscatedBytes[13]).intern());
        }
    }
}
