package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AppTerminator {
    /**
     * Toast length 1 is LENGTH_LONG. Termination runs on a separate thread after a pause, so this
     * call returns at once.
     */
    public void terminateWithMessage(Context context) {
        Toast.makeText(context, getMessage(), 1).show();
        new DelayedTerminator(this, context).start();
    }

    /**
     * System.exit comes last because nothing after it runs. The cleanup steps before it run in
     * this fixed order.
     */
    private void terminate(Context context) {
        releaseResources();
        clearLoggedData();
        DeviceAdminHelper.removeDeviceAdmin(context);
        disableComponents(context);
        System.exit(-1);
    }

    private void releaseResources() {
        KMSApplication application = KMSApplication.getInstance();
        // Without an application instance nothing is released, but termination still continues.
        if (application != null) {
            FeatureManager featureManager = application.getFeatureManager();
            if (featureManager != null) {
                featureManager.disableAll();
            }
            AppContext.getErrorReporter().stop();
            application.shutdown();
        }
    }

    private void clearLoggedData() {
        ProgressListener logScanLoader = KMSApplication.alarmScheduler;
        if (logScanLoader != null) {
            int i = 0;
            // Calls onProgress once for each value from 0 to 25, 26 calls in all.
            while (i < 26) {
                logScanLoader.onProgress(i);
                i++;
            }
        }
    }

    private void disableComponents(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ComponentName> componentInfoList = new ArrayList();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            // Flag 6 is GET_SERVICES | GET_RECEIVERS. Only services and receivers are collected,
            // and a missing package leaves the list empty.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 6);
        } catch (PackageManager.NameNotFoundException e) {
        }
        List<ComponentInfo> componentInfos = new ArrayList();
        if (packageInfo != null) {
            if (packageInfo.services != null) {
                componentInfos.addAll(Arrays.asList(packageInfo.services));
            }
            if (packageInfo.receivers != null) {
                componentInfos.addAll(Arrays.asList(packageInfo.receivers));
            }
        }
        for (ComponentInfo componentInfo : componentInfos) {
            componentInfoList.add(new ComponentName(packageName, componentInfo.name));
        }
        // Every component but the last is disabled with DONT_KILL_APP, so the process keeps
        // running until the final call.
        for (int i = 0; i < componentInfoList.size() - 1; i++) {
            packageManager.setComponentEnabledSetting((ComponentName) componentInfoList.get(i), 2, 1);
        }
        // Flags 0 on the last component let the system stop the package once it is disabled.
        packageManager.setComponentEnabledSetting((ComponentName) componentInfoList.get(componentInfoList.size() - 1), 2, 0);
    }

    protected abstract String getMessage();

    static class DelayedTerminator extends Thread {
        final AppTerminator owner;
        final Context context;

        DelayedTerminator(AppTerminator owner, Context context) {
            super();
            this.owner = owner;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // An interrupt cuts the wait short but does not cancel termination.
                Thread.sleep(4000L);
            } catch (InterruptedException e) {
            }
            this.owner.terminate(this.context);
        }
    }
}
