package app.core;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorrarex.kashell.remote.IKashellRemoteService;
import com.dorrarex.kashell.remote.ILicenseRemoteServiceCallback;
import com.dorrarex.kashell.remote.IScanRemoteServiceCallback;
import com.dorrarex.kashell.remote.IUpdateRemoteServiceCallback;
import com.dorrarex.kashell.remote.KashellRemoteService;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.Antivirus;
import com.evvania.kmsdaemon.BootReceiver;
import com.evvania.kmsdaemon.KMSDaemon;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KashellServiceImpl extends IKashellRemoteService.Stub {
    final KashellRemoteService service;
    
    public KashellServiceImpl(KashellRemoteService service) {
        this.service = service;        	
    }

    /*
     * INFO
     */
    @Override
    public List<String> getItemList() {

        List<String> result = new ArrayList<String>();

        try {

            String region = ProductConfig.getInstance().getRegion();
            result.addAll(Arrays.asList(region.split(decodeString(ENCODED_BYTES[32], -ENCODED_BYTES[114], 104))));

            } catch (Exception e) {
                e.printStackTrace();
            } 

        return result;
    }



    @Override
    public String getVersion() {

        byte seed = ENCODED_BYTES[9];
        return decodeString(seed, seed | 0x1c, 98);
    }

    @Override
    public String getBuildInfo() {

        return decodeString(26, ENCODED_BYTES[9], ENCODED_BYTES[104]);
    }



    /*
     * ACTIVATION 
     */
    private LicenseCallbackHandler licenseController = new LicenseCallbackHandler();

    @Override
    public void addLicenseCallback(ILicenseRemoteServiceCallback callback) {
        this.licenseController.registerCallback(callback);
    }

    @Override
    public void removeLicenseCallback(ILicenseRemoteServiceCallback callback) {
        this.licenseController.unregisterCallback(callback);
    }

    @Override
    public int getStatus() {
        return this.licenseController.getLicenseStatus();
    }

    @Override
    public void setLicenseKey(String key) {
        this.licenseController.activateLicense(key);
    }

    @Override
    public void clearCache() {
        this.licenseController.initLicenseListener();
    }

    @Override
    public void stop() {

        android.os.Binder.clearCallingIdentity();

        KMSApplication context = KMSApplication.getInstance();

        SettingsStore2 settings = SettingsRegistry.getSeptenarySettings();

        synchronized (SettingsStore2.class) {
            settings.setTimeoutSeconds(AssetConfig.readFirstValue(context));
            settings.saveAll();
        }

        context.initialize();
    }

    @Override
    public void checkForUpdates() {
        throw new IllegalArgumentException(decodeString(-ENCODED_BYTES[2], guard | 0x19, ENCODED_BYTES[19]));
    }

    @Override
    public void pause() {
        Context context = KMSApplication.getInstance();

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                                      PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                      PackageManager.DONT_KILL_APP);

        SdkCore.getInstance().setEnabled(false);

        Intent myService = new Intent(context, KMSDaemon.class);
        context.stopService(myService);

        NotificationManager nm = (NotificationManager) context.getSystemService(
                decodeString(guard | 0x39, 27, ENCODED_BYTES[9]));

        nm.cancelAll();

        Thread thread = new Thread(new ExitDelayTask(this));
        thread.start();
    }

    @Override
    public boolean isAbnormalState() {

        Antivirus antivirus = KMSApplication.getAntivirus();

        if (!Utils.isValid(antivirus.getVirusDbInfo())) {
          return false;
        }

        try {
            try {
              return antivirus.createScanner() != null;
            } catch (Exception e) {
              e.printStackTrace();
              return false;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Active while the flag file does not exist.
    @Override
    public boolean isActive() {
        return !flagFile.exists();
    }

    @Override
    public void cleanUp() {
        if (flagFile.exists() && !flagFile.delete()) {
            throw new IllegalStateException(decodeString(ENCODED_BYTES[90], ENCODED_BYTES[3] - 1, ENCODED_BYTES[12]));
        }
    }

    @Override
    public void start() {
        if (!flagFile.exists()) {
            flagFile.getParentFile().mkdirs();
            try {
                if (flagFile.createNewFile())
                    return;
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw new IllegalStateException(decodeString(ENCODED_BYTES[90], ENCODED_BYTES[88], 88));
        }
    }

    private final File flagFile = new File(
        new File(NorsaVia.getPathToBases(), decodeString(58, 32, 104)),
        decodeString(-ENCODED_BYTES[2], 27, 115));


    /****************** scan service impl *********************/

    private ThreatScanListener scanController = new ThreatScanListener();

    @Override
    public void addScanCallback(IScanRemoteServiceCallback callback) {
        this.scanController.register(callback);
    }

    @Override
    public void removeScanCallback(IScanRemoteServiceCallback callback) {
        this.scanController.unregister(callback);
    }

    @Override
    public void setOption(String target, boolean skipArcs) {
        this.scanController.startScan(target, skipArcs);
    }

    @Override
    public void runScan() {
        this.scanController.stopScan();
    }


    /****************** update service impl *********************/

    UpdateController updateController = new UpdateController();

    @Override
    public void addUpdateCallback(IUpdateRemoteServiceCallback callback) {
        this.updateController.register(callback);
    }

    @Override
    public void removeUpdateCallback(IUpdateRemoteServiceCallback callback) {
        this.updateController.unregister(callback);
    }

    @Override
    public void setConfig(String configPath) {
        this.updateController.startUpdate(configPath);
    }

    @Override
    public void refresh() {
        this.updateController.cancelUpdate();
    }

    private static int guard = 4;

private static final byte[] ENCODED_BYTES = new byte[] {91, 86, -66, 19, -16, 7, 1, 16, -14, 0, 15, -62, 67, -7, 2, -8, 20, -9, -1, 9, 2, 2, -1, 5, 1, 0, 9, 0, -3, 13, -1, -3, 10, 5, -5, 1, -66, 86, -3, -77, 81, -7, 2, -68, 85, -16, 7, 1, 16, -14, 0, 15, -3, 10, 5, -5, 1, -66, 86, -3, -77, 81, 1, -76, 85, -16, 7, 1, 16, -14, 0, 15, 24, 20, -1, -9, 15, 3, -6, 16, -87, 43, 39, 8, -13, 15, -2, -7, 17, -82, 53, 20, 0, 20, -1, -7, 13, 7, -87, 72, 11, 5, -80, 35, 47, -8, 16, -1, -4, -3, 3, -17, 19, 4, -38, 31, 0, 3, 14, 3, 7, -9, -1, 5, -4, 0, 21, -9, 8, 1};

  // Decodes a string stored in ENCODED_BYTES.
  private static  String decodeString(int seed, int lengthKey, int offsetKey) {
    int value = 49 + seed;
    int index = 118 - offsetKey;
    int length = 39 - lengthKey;
    byte[] source = ENCODED_BYTES;
    byte[] result = new byte[length];

    int position = 0;
    if (source == null) {
      value = value + index - 2;
    }

    while (true) {
      result[position++] = (byte) value;
      if (position == length) return new String(result, 0).intern();

      index++;
      value = value + source[index] - 2;
    }
  }

}
