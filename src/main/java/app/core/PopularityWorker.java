package app.core;

import android.content.Context;
import android.os.PowerManager;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import java.util.List;

/**
 * The periodic popularity worker that ProtectionStarter launches: it hands the APK and DEX hashes
 * the popularity checks stored to the statistics plugin and, once they are sent, clears them. It
 * holds the wake lock it is given until it ends.
 */
final class PopularityWorker implements Runnable {
    private final ScanState state;
    private final PowerManager.WakeLock wakeLock;

    PopularityWorker(ScanState state, Context context, PowerManager.WakeLock wakeLock) {
        this.state = state;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        try {
            KfpStatisticPluginImpl plugin = KfpStatisticPluginImpl.getInstance();
            List<HashPair> hashes = ProtectionStarter.loadSketches(this.state);
            if (plugin != null && !hashes.isEmpty() && plugin.sendPopularityStatistics(hashes)) {
                this.state.setData(null);
                this.state.reset();
            }
        } finally {
            DeviceIdentity.releaseWakeLock(this.wakeLock);
        }
    }
}
