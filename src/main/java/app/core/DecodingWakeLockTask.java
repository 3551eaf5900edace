package app.core;

import android.content.Context;
import android.os.PowerManager;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

/**
 * Sends the statistics plugin's periodic report while holding a wake lock for the length of the
 * plugin call.
 */
final class DecodingWakeLockTask extends TelemetryStarter.BaseTask {
    final Context context;
    final KfpStatisticPluginImpl plugin;
    final ScanState scanState;

    DecodingWakeLockTask(String name, String description, Context context, KfpStatisticPluginImpl plugin,
                         ScanState scanState) {
        super(name, description);
        this.context = context;
        this.plugin = plugin;
        this.scanState = scanState;
    }

    @Override
    boolean execute() {
        PowerManager.WakeLock wl = DeviceIdentity.acquireWakeLock(this.context, getClass().getSimpleName());
        try {
            return this.plugin.sendStatistics();
        } finally {
            DeviceIdentity.releaseWakeLock(wl);
        }
    }
}
